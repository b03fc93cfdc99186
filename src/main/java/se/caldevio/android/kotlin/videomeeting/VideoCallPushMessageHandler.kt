/*
 * Turns an incoming video-call push payload into either a full-screen calling screen or a ringing
 * calling notification, then wakes the screen. Constructing the handler creates the calling
 * notification channel through VideoMeetingNotificationBuilder.initChannel, so the channel exists
 * before handleMeeting posts to it. handleMeeting records vital signs and a timeline event, then
 * builds the DoctorCallingActivity intent. It picks a route from three things: whether the app is
 * in front, whether this meeting's calling or meeting room screen is already showing, and the
 * result of DoctorCallingActivity.lock. Every notification goes through the builder with the same
 * channel that was created here.
 */
package se.caldevio.android.kotlin.videomeeting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.activity.HeartBeatActivity
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI.Event
import se.caldevio.android.kotlin.meeting.calling.ui.DoctorCallingActivity
import se.caldevio.android.kotlin.notification.NotificationChannels
import se.caldevio.android.kotlin.vitalsigns.controller.VitalSigns

/**
 * notificationChannel is used both to create the channel in init and to post each calling
 * notification, so the two always match.
 */
class VideoCallPushMessageHandler(val context: Context, private val notificationChannel: NotificationChannels.NotificationChannel) {

    private val TAG = "livi:VideoCallPushMessageHandler"

    init {
        VideoMeetingNotificationBuilder.initChannel(context, notificationChannel)
    }

    fun handleMeeting(meetingId: String, data: Map<String, String>) {
        RemoteLog.i(TAG, "Handle push notification for meeting")

        val title = data["title"]
        val message = data["message"]
        val doctor = data["doctor"]

        // The logged meetingId comes from the payload's "meetingId" key, not from the meetingId
        // argument. A missing key is logged as an empty string.
        VitalSigns(KryApplication.appContext).log(mapOf("meetingId" to data["meetingId"].orEmpty(), "doctor" to data["doctor"].orEmpty()))

        MeetingRoomTimelineAPI.createEvent(meetingId, Event.VIDEO_PATIENT_CALL_PUSH_RECEIVED)

        val intent = DoctorCallingActivity.getIntent(context, meetingId, doctor, false, TAG)

        // When the app is in the background, the calling screen is started as a fresh task,
        // replacing whatever task the app had.
        if (!HeartBeatActivity.appInFront) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // If this meeting's calling or meeting room screen is already showing, nothing new is
        // presented; only the wake lock below is taken.
        if (!AppManager.get().appIsOnCallingOrMeetingRoomScreen(meetingId)) {
            // When lock returns true, a backgrounded app on API 29 or later gets a notification,
            // since the screen is not started directly. For example, on API 28 in the background
            // the branch goes to startActivity with the clear-task flags.
            if (DoctorCallingActivity.lock(meetingId)) {
                if (!HeartBeatActivity.appInFront && Build.VERSION.SDK_INT > 28) {
                    showCallingNotification(title, message, meetingId, doctor)
                } else {
                    context.startActivity(intent)
                    RemoteLog.i(TAG, "Starting doctor calling activity (when it's already locked) for meeting $meetingId")
                }
            } else {
                // if the app is not in front, produce a calling notification
                if (!HeartBeatActivity.appInFront) {
                    RemoteLog.i(TAG, "App not in front -> produce calling notification")
                    showCallingNotification(title, message, meetingId, doctor)
                }

                // if the app is in front, try to present the calling activity.
                // if the startActivity fails below, produce a calling notification instead
                else if (HeartBeatActivity.appInFront) {
                    // If startActivity throws, the call still surfaces as a notification instead
                    // of being lost.
                    try {
                        context.startActivity(intent)
                        RemoteLog.i(TAG, "Starting doctor calling and activity is in front for meeting $meetingId")
                    } catch (e: Exception) {
                        RemoteLog.e(TAG, "${e.message} $meetingId", e)
                        showCallingNotification(title, message, meetingId, doctor)
                    }
                }
            }
        }
        // The wake lock is taken on every path, including the one where nothing new was presented.
        acquireWakeLock()
    }

    private fun showCallingNotification(title: String?, message: String?, meetingId: String, doctor: String?) {
        VideoMeetingNotificationBuilder.showCallingNotification(context, notificationChannel, title, message, meetingId, doctor)
    }

    private fun acquireWakeLock() {
        try {
            (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.run {
                val wakeLock: PowerManager.WakeLock = this.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.FULL_WAKE_LOCK,
                    TAG
                )
                // ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on. The timeout makes
                // the lock release itself after 6000 ms, so no release call is needed. A missing
                // PowerManager skips this silently, and any thrown exception is only logged.
                wakeLock.acquire(6000)
            }
        } catch (e: Exception) {
            RemoteLog.e("WakeLock", e.message, e)
        }
    }
}
