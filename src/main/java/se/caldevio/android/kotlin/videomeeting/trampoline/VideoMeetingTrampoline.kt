/*
 * Carries out the Answer and Decline notification actions for a meeting call. onNewIntent reads
 * the meeting id, doctor and action name that both pendingIntent builders put in the intent, and
 * dispatches to onAnswer or onDecline. Each path records a timeline event, acts through
 * CallingManager or by starting VideoMeetingRoutingActivity, and stops the MeetingPoller timer.
 * Answering also clears calling state asynchronously and, with no session, stores the meeting id
 * in shared preferences.
 */
package se.caldevio.android.kotlin.videomeeting.trampoline

import android.content.Context
import android.content.Intent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI
import se.caldevio.android.kotlin.meeting.calling.CallingManager
import se.caldevio.android.kotlin.meeting.poller.MeetingPoller
import se.caldevio.android.kotlin.storage.SharedPrefs
import se.caldevio.android.kotlin.videomeeting.VideoMeetingRoutingActivity

class VideoMeetingTrampoline {

    private val sharedPrefs: SharedPrefs by lazy {
        AppManager.get().sharedPreferencesPrivateStorage
    }

    fun onNewIntent(context: Context, intent: Intent) {
        // An intent without a meeting id does nothing.
        val meetingId = intent.getStringExtra(VideoMeetingTrampoline.MEETING_ID_ARG) ?: return
        val doctor = intent.getStringExtra(VideoMeetingTrampoline.DOCTOR_ARG)
        val userAction = intent.getStringExtra(VideoMeetingTrampoline.USER_ACTION_ARG)?.let {
            // valueOf throws on a name that matches no constant; a missing action extra yields
            // null and falls through to the no-op branch.
            Actions.valueOf(it)
        }

        when (userAction) {
            Actions.DECLINE ->
                onDecline(meetingId)
            Actions.ANSWER ->
                onAnswer(context, meetingId, doctor)
            null -> Unit
        }
    }

    private fun onAnswer(context: Context, meetingId: String, doctor: String?) {
        RemoteLog.i(TAG, "Call answered from notification")
        MeetingRoomTimelineAPI.createEvent(
            meetingId,
            MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CALL_ANSWERED,
            "Notification"
        )

        // Only when no session id is held: a PATIENT_SIGNS_IN event is sent and the meeting id
        // persisted before the routing activity starts.
        if (!Session.getInstance().hasSessionId()) {
            MeetingRoomTimelineAPI.createEvent(
                meetingId,
                MeetingRoomTimelineAPI.Event.PATIENT_SIGNS_IN
            )
            sharedPrefs.put(
                "DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID",
                meetingId
            )
        }

        context.startActivity(VideoMeetingRoutingActivity.createIntent(context, meetingId, doctor))
        clearState()
        MeetingPoller.get().stopTimer()
    }

    private fun onDecline(meetingId: String) {
        RemoteLog.i(javaClass.name, "Call declined from notification")
        MeetingRoomTimelineAPI.createEvent(
            meetingId,
            MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CALL_DECLINED,
            "Notification"
        )
        CallingManager.get().declineMeeting(meetingId)
        MeetingPoller.get().stopTimer()
    }

    /**
     * Runs CallingManager.clearState on the io scheduler and reports back on the main thread;
     * success is ignored and only failure is logged.
     */
    private fun clearState() {
        CallingManager.get().clearState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {

                },
                {
                    RemoteLog.e(TAG, "Clear state did not work")
                })
    }

    /**
     * The name is sent as the extra and parsed back with valueOf, and the ordinal is the request
     * code, so renaming or reordering constants changes both.
     */
    enum class Actions {
        DECLINE,
        ANSWER
    }

    companion object {
        const val DOCTOR_ARG = "doctorArg"
        const val MEETING_ID_ARG = "meetingIdArg"
        const val USER_ACTION_ARG = "userActionAtg"

        private const val TAG = "VideoMeetingTrampoline"
    }
}
