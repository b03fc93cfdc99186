package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.timer.IntervalTimer
import se.caldevio.android.kotlin.tracker.SnowplowTracker

/**
 * The messaging data and FlexContext are passed in as parameters. IntervalTimer comes from Koin,
 * and the tracker from SnowplowTracker.get().
 */
val flexAsyncMessagingViewModelModule = module {
    viewModel { (messaging: FlexFragmentData.AsyncMessaging, context: FlexContext) ->
        FlexAsyncMessagingViewModel(
            messaging,
            get<IntervalTimer>(),
            SnowplowTracker.get(),
            context
        )
    }
}
