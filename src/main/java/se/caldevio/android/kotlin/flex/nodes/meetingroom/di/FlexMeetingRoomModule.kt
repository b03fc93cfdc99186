/*
 * Registers a Koin factory for the meeting room view model. The room and context are passed in as
 * parameters when the view model is created, so callers must supply both in that order. The other
 * four constructor arguments are resolved from the Koin graph by type.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.nodes.meetingroom.ui.FlexMeetingRoomViewModel

class FlexMeetingRoomModule {
    companion object {
        fun get(): Module = module {
            viewModel { (room: FlexFragmentData.MeetingRoom, context: FlexContext) ->
                FlexMeetingRoomViewModel(
                    room,
                    context,
                    get(),
                    get(),
                    get(),
                    get()
                )
            }
        }
    }
}
