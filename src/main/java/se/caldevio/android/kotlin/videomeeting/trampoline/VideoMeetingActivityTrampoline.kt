/*
 * Serves as an invisible hop for notification actions: onCreate hands the launching intent to the
 * injected VideoMeetingTrampoline and finishes at once, while pendingIntent builds the activity
 * PendingIntent whose extras onNewIntent reads back.
 */
package se.caldevio.android.kotlin.videomeeting.trampoline

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.common.ui.BaseActivity

class VideoMeetingActivityTrampoline : BaseActivity() {

        private val videoMeetingTrampoline: VideoMeetingTrampoline by inject()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            videoMeetingTrampoline.onNewIntent(this, intent)
            // Finishing straight away leaves no screen of its own behind.
            finish()
        }

        companion object {

            fun pendingIntent(
                context: Context,
                userAction: VideoMeetingTrampoline.Actions,
                meetingId: String,
                doctor: String? = null
            ): PendingIntent {
                val intent = Intent(context, VideoMeetingActivityTrampoline::class.java).apply {
                    putExtra(VideoMeetingTrampoline.USER_ACTION_ARG, userAction.name)
                    putExtra(VideoMeetingTrampoline.MEETING_ID_ARG, meetingId)
                    putExtra(VideoMeetingTrampoline.DOCTOR_ARG, doctor)
                }

                // The request code is the action ordinal, so DECLINE (0) and ANSWER (1) coexist;
                // FLAG_UPDATE_CURRENT lets a later call for the same action replace the earlier
                // extras.
                return PendingIntent.getActivity(
                    context,
                    userAction.ordinal,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }
    }
