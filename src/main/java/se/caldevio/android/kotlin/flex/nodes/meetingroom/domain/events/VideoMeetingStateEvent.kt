/*
 * Shares one process-wide SingleLiveEvent of MeetingState: any thread may post, observers read it
 * through getEventLiveData, and clear posts Unset.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.events

import android.os.Looper
import se.caldevio.android.kotlin.meeting.event.MeetingState
import se.caldevio.android.utils.SingleLiveEvent

object VideoMeetingStateEvent {
    private val liveDataEvent = SingleLiveEvent<MeetingState>()

    fun post(event: MeetingState){
        // LiveData only lets the main thread set value directly, so other threads use postValue,
        // which hands the value to the main thread later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveDataEvent.value = event
        }
        else {
            liveDataEvent.postValue(event)
        }
    }
    fun getEventLiveData(): SingleLiveEvent<MeetingState> {
        return liveDataEvent
    }
    fun clear(){
        post(MeetingState.Unset)
    }
}
