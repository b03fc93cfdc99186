/*
 * Polls the backend on a fixed interval for the ongoing video meeting and the next upcoming
 * meeting, and feeds the results into MeetingController's flags and permission subject. startTimer
 * fetches once at once, drops any earlier timer, then schedules repeats on a java.util.Timer
 * background thread. Each poll is skipped while the session has no id, and an ongoing meeting with
 * an id also starts a call through AppManager.
 */
package se.caldevio.android.kotlin.meeting.poller

import java.util.Timer
import java.util.TimerTask

import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.meeting.api.MeetingAPI
import se.caldevio.android.kotlin.util.DateTimeUtil
import se.caldevio.android.kotlin.util.string

class MeetingPoller {

    private var timer: Timer? = null

    fun startTimer() {
        fetchOngoingMeeting()

        // A cancelled Timer cannot take new tasks, so the old one is stopped and a fresh Timer is
        // made; repeated startTimer calls thus leave one timer running.
        stopTimer()
        val intervalMillis = DateTimeUtil.getOngoingMeetingPollerIntervalInMillis()
        timer = Timer().apply {
            // The first repeat comes one interval after start, because the direct fetch above
            // already covered time zero.
            schedule(
                    object : TimerTask() {
                        override fun run() {
                            fetchOngoingMeeting()
                        }
                    },
                    intervalMillis,
                    intervalMillis
            )
        }
    }

    fun stopTimer() {
        timer?.cancel()
        timer?.purge()
    }

    private fun fetchOngoingMeeting() {
        if (!Session.getInstance().hasSessionId()) return

        MeetingAPI.getOngoingVideoMeeting { meeting ->
            if (meeting == null || meeting.length() == 0) {
                MeetingController.hasOngoingVideoMeeting = false
                return@getOngoingVideoMeeting
            }

            val meetingId  = meeting.string("meeting_id")
            // Only the first participant's name is used; it stays null if the array or that entry
            // is missing.
            val participantName = meeting.optJSONArray("participants")?.optJSONObject(0)?.string("name")

            MeetingController.hasOngoingVideoMeeting = (meetingId != null && meetingId.isNotEmpty())

            // launchCall runs on every poll that returns a non-empty id, not only when the meeting
            // first appears.
            meetingId?.takeIf { it.isNotEmpty() }?.let {
                AppManager.get().launchCall(it, participantName)
            }
        }

        MeetingAPI.fetchUpcomingMeeting { upcomingMeeting ->
            if (upcomingMeeting != null) {
                MeetingController.shouldDisableIdleTimer = upcomingMeeting.shouldDisableIdleTimer
                if (upcomingMeeting.needsVideoAudioPermission) {
                    MeetingController.askPermissionsSubject.onNext(AskPermissionsEvent())
                }

            } else {
                // No upcoming meeting also clears the idle-timer flag.
                MeetingController.shouldDisableIdleTimer = false
            }
        }
    }

    companion object {
        private val instance = MeetingPoller()

        fun get(): MeetingPoller = instance
    }
}
