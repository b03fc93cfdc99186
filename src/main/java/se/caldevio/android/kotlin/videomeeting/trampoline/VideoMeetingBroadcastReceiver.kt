/*
 * Receives notification action broadcasts and forwards each intent to the shared
 * VideoMeetingTrampoline, while pendingIntent builds the broadcast counterpart of the activity
 * PendingIntent from the same three extras.
 */
package se.caldevio.android.kotlin.videomeeting.trampoline

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.koin.java.KoinJavaComponent

class VideoMeetingBroadcastReceiver : BroadcastReceiver() {

        /**
         * Resolved through the global Koin context, since the Android inject extension used by the
         * activity is not available on a BroadcastReceiver.
         */
        private val videoMeetingTrampoline: VideoMeetingTrampoline by KoinJavaComponent.inject(VideoMeetingTrampoline::class.java)

        override fun onReceive(context: Context, intent: Intent) {
            videoMeetingTrampoline.onNewIntent(context, intent)
        }

        companion object {

            fun pendingIntent(
                context: Context,
                userAction: VideoMeetingTrampoline.Actions,
                meetingId: String,
                doctor: String?
            ): PendingIntent {
                val intent = Intent(context, VideoMeetingBroadcastReceiver::class.java).apply {
                    putExtra(VideoMeetingTrampoline.USER_ACTION_ARG, userAction.name)
                    putExtra(VideoMeetingTrampoline.MEETING_ID_ARG, meetingId)
                    putExtra(VideoMeetingTrampoline.DOCTOR_ARG, doctor)
                }

                // As in the activity version, the ordinal request code separates the two actions
                // and a repeat call for one action updates its extras.
                return PendingIntent.getBroadcast(
                    context,
                    userAction.ordinal,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }
    }
