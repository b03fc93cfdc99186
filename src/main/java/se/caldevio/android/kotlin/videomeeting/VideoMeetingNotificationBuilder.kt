/*
 * Builds and posts the ringing, full-screen calling notification for a video meeting, and creates
 * the channel it rings on. The companion object is a KoinComponent, so its functions can be called
 * without an instance while still using the injected PermissionsManager and Language.
 * showCallingNotification first checks the notification permission. It then builds a PendingIntent
 * to DoctorCallingActivity for the full-screen and tap behaviour, and adds Answer and Decline
 * actions whose intents come from videoTrampoline. Finally it posts under the CALLING code and
 * records a timeline event, whether the notification was shown or filtered out.
 */
package se.caldevio.android.kotlin.videomeeting

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.toColoredSpannable
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI.Event
import se.caldevio.android.kotlin.meeting.calling.ui.DoctorCallingActivity
import se.caldevio.android.kotlin.notification.NotificationChannels
import se.caldevio.android.kotlin.notification.NotificationHelpers
import se.caldevio.android.kotlin.notification.NotificationRequestCodes
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.videomeeting.trampoline.VideoMeetingActivityTrampoline
import se.caldevio.android.kotlin.videomeeting.trampoline.VideoMeetingBroadcastReceiver
import se.caldevio.android.kotlin.videomeeting.trampoline.VideoMeetingTrampoline

class VideoMeetingNotificationBuilder {

    companion object : KoinComponent {

        private const val TAG = "VideoMeetingBroadcastReceiver"

        /**
         * Both injected fields are resolved lazily on first use, so Koin must be started before
         * the first notification is built.
         */
        private val permissionsManager: PermissionsManager by inject()
        private val language: Language by inject()

        fun showCallingNotification(context: Context, notificationChannel: NotificationChannels.NotificationChannel, title: String?, message: String?, meetingId: String, doctor: String?) {

            RemoteLog.i(TAG, "Building notification with meetingId=$meetingId")

            // Without the notification permission nothing is posted. Only the not-presented event
            // is recorded, and the presented event at the end is skipped.
            if (permissionsManager.isMissingPermissions(context, PermissionsManager.Permission.PUSH_NOTIFICATIONS)) {
                RemoteLog.i(TAG, "Notification permission is missing so notification can't be displayed")
                MeetingRoomTimelineAPI.createEvent(meetingId, Event.CLIENT_CALL_SCREEN_NOT_PRESENTED, eventDetails = "filteredByPermissionNotGranted")
                return
            }

            // A missing session is only logged; the notification is still shown.
            if (!Session.instance.hasSessionId()) {
                RemoteLog.i(TAG, "Notification will be displayed, but patient is not logged in")
            }

            val intent = DoctorCallingActivity.getIntent(context, meetingId, doctor, false, TAG)
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so
            // the full-screen intent carries this call's meetingId and doctor rather than stale
            // extras.
            val doctorCallingPendingIntent = PendingIntent.getActivity(context, NotificationRequestCodes.CALLING.code, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // This raw ringtone URI is the same one that initChannel puts on the channel.
            val callingNotification = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.ringtone)
            val callingNotificationBuilder = NotificationHelpers.builder(context, notificationChannel.id).apply {
                setContentTitle(title)
                setContentText(message)
                setLights(ColorReference.notification, 300, 600)
                // Sound, lights and priority set on the builder take effect on devices without
                // channels. On API 26 and later, the channel's sound, vibration and importance
                // apply instead.
                setSound(callingNotification, AudioManager.STREAM_RING)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setCategory(NotificationCompat.CATEGORY_CALL)
                setOngoing(true) // cannot be swiped
                // With highPriority true, the system may launch DoctorCallingActivity directly,
                // for example when the screen is locked; otherwise it shows the notification
                // prominently.
                setFullScreenIntent(doctorCallingPendingIntent, true)

                addAction(
                    R.drawable.ic_doctor_calling_answer,
                    language.getString("answer").toColoredSpannable(ColorReference.circularGradientDark),
                    videoTrampoline(context, VideoMeetingTrampoline.Actions.ANSWER, meetingId, doctor)
                )

                addAction(
                    R.drawable.ic_doctor_calling_decline,
                    language.getString("call_screen_decline").toColoredSpannable(ColorReference.alert),
                    videoTrampoline(context, VideoMeetingTrampoline.Actions.DECLINE, meetingId, doctor)
                )
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationToPresent: Notification = callingNotificationBuilder.build().apply {
                // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the
                // user responds.
                flags = flags or Notification.FLAG_INSISTENT
            }

            // The fixed CALLING code is used as the notification id. A new call therefore replaces
            // an earlier calling notification instead of stacking, and cancelling it must use the
            // same id.
            notificationManager.notify(NotificationRequestCodes.CALLING.code, notificationToPresent)

            RemoteLog.i(TAG, "Sending calling notification")
            MeetingRoomTimelineAPI.createEvent(meetingId, Event.VIDEO_PATIENT_CALL_SCREEN_PRESENTED, eventDetails = "Notification")
        }

        private fun videoTrampoline(context: Context, userActions: VideoMeetingTrampoline.Actions, meetingId: String, doctor: String?): PendingIntent {
            // From API 31, activities can no longer be started from a broadcast receiver launched
            // by a notification action. Those versions therefore use an activity trampoline, and
            // older ones use the broadcast receiver.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VideoMeetingActivityTrampoline.pendingIntent(context, userActions, meetingId, doctor)
            } else {
                VideoMeetingBroadcastReceiver.pendingIntent(context, userActions, meetingId, doctor)
            }
        }

        fun initChannel(context: Context, notificationChannel: NotificationChannels.NotificationChannel) {
            // Called on every handler construction. Because createNotificationChannel does not
            // change the sound or vibration of a channel that already exists, edits here only
            // reach users whose channel is new.
            val systemNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Remove the old meetings notification channel
            systemNotificationManager.deleteNotificationChannel("meetings")

            val notificationChannelToCreate = NotificationHelpers.channel(notificationChannel.id, notificationChannel.name).apply {
                // The first 0 means no delay; the pattern then alternates 1500 ms on and 1500 ms
                // off. The eleven 1500 values give six vibrations over 16.5 s in total.
                vibrationPattern = longArrayOf(0, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500)
                val audioAttributes =
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build()
                setSound(Uri.parse("android.resource://" + context.packageName + "/" + R.raw.ringtone), audioAttributes)
            }

            systemNotificationManager.createNotificationChannel(notificationChannelToCreate)
        }
    }
}
