/*
 * Turns the login check and the shared Session into a calling state, and passes meeting fetch and
 * decline requests on to MeetingAPI. Results come back through callbacks, not return values.
 */
package se.caldevio.android.kotlin.meeting.calling

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.meeting.api.MeetingAPI
import se.caldevio.android.kotlin.meeting.calling.event.CallingEvent
import se.caldevio.android.kotlin.meeting.calling.model.MeetingInfo
import se.caldevio.android.kotlin.util.LoginUtil

class CallingController: KoinComponent {

    private val loginUtil: LoginUtil by inject()

    /**
     * Gives READY only when loginUtil reports a valid session and Session also holds a session id.
     * Every other outcome gives NO_SESSION, so this path never reports ERROR.
     */
    private fun checkForSession(callback: (state: CallingEvent.State) -> Unit) {
        loginUtil.checkForActiveSession { valid ->
            if (valid && Session.getInstance().hasSessionId()) {
                callback(CallingEvent.State.READY)
            } else {
                callback(CallingEvent.State.NO_SESSION)
            }
        }
    }

    fun checkState(callback: (state: CallingEvent.State) -> Unit) {
        checkForSession(callback)
    }

    /**
     * Only a success handler is passed, and the MeetingInfo it delivers, which may be null, goes
     * to the callback unchanged.
     */
    fun getMeeting(meetingId: String, callback: (meeting: MeetingInfo?) -> Unit) {
        MeetingAPI.getMeetingFromId(
            meetingId,
            success = { meetingInfo ->
                callback(meetingInfo)
            }
        )
    }

    /**
     * Fire-and-forget: the result of the decline is not reported to the caller.
     */
    fun declineMeeting(meetingId: String) {
        MeetingAPI.declineMeeting(meetingId)
    }
}
