package se.caldevio.android.kotlin.flex.nodes.payment

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexFragmentData

internal val flexPaymentViewModelModule = module {
    // Koin matches these parameters by position, so callers pass payment first.
    viewModel { (payment: FlexFragmentData.Payment, context: FlexContext) ->
        FlexPaymentViewModel(payment, context)
    }
}
