/*
 * Routes a video-meeting launch to the right screen, then closes itself in onCreate without
 * showing any UI. If the video-meeting permissions are missing, it opens DoctorCallingActivity so
 * the user can get past that screen. Otherwise it opens FlexActivity on the meeting room URL for
 * the given meeting. The meeting ID and doctor name arrive as intent extras set by createIntent.
 */
package se.caldevio.android.kotlin.videomeeting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.meeting.calling.ui.DoctorCallingActivity
import se.caldevio.android.kotlin.util.PermissionsManager

class VideoMeetingRoutingActivity : BaseActivity() {

    private val permissionsManager: PermissionsManager by inject()

    companion object {

        private const val TAG = "VideoMeetingRoutingActivity"

        private const val ARG_MEETING_ID = "meeting_id"
        private const val ARG_DOCTOR_NAME = "doctor"

        // NEW_TASK allows this intent to be started from a non-activity context. CLEAR_TOP drops
        // any activities above an existing instance. doctor may be null.
        fun createIntent(context: Context, meetingId: String, doctor: String?) = Intent(context, VideoMeetingRoutingActivity::class.java).apply {
            putExtra(ARG_MEETING_ID, meetingId)
            putExtra(ARG_DOCTOR_NAME, doctor)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null doctor extra becomes an empty string, because startDoctorCalling takes a non-null
        // name.
        val doctor = intent.getStringExtra(ARG_DOCTOR_NAME) ?: ""
        intent.getStringExtra(ARG_MEETING_ID)?.let { meetingId ->
            if (isMissingPermissions()) {
                RemoteLog.i(TAG, "User is missing permissions for video meeting")
                // Here DoctorCallingActivity gets true as its fourth argument, where the push and
                // notification paths pass false.
                startDoctorCalling(meetingId, doctor)
            } else {
                startMeeting(meetingId)
            }
        } ?: run {
            // Without a meeting ID nothing is started, but the activity still finishes below.
            RemoteLog.e(TAG, "Missing meeting ID")
        }
        // finish runs on every path, so this routing screen never stays in the back stack.
        finish()
    }

    private fun startMeeting(meetingId: String) {
        RemoteLog.i(TAG, "Starting meeting $meetingId")

        // The meeting room URL from app config is called with POST, with the meeting ID and
        // is_video_call_ongoing=true appended to the query.
        val args = FlexActivity.Args(
            configHttpCall = FlexHttpCall(appConfigManager.config.meetingRoomUrl, BaseHttpCall.Method.POST)
                .appendingQuery("meeting_id=$meetingId&is_video_call_ongoing=true")
        )
        val intent = Intent(this, FlexActivity::class.java).apply {
            // FlexActivity receives its arguments as JSON under the "VIEW_PARAMS" key, serialized
            // with the shared Gson instance.
            putExtra("VIEW_PARAMS", GsonInstance.default.toJson(args))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }

    private fun startDoctorCalling(meetingId: String, doctor: String) {
        startActivity(
            DoctorCallingActivity.getIntent(this, meetingId, doctor, true, TAG)
        )
    }

    private fun isMissingPermissions(): Boolean {
        return permissionsManager.isMissingPermissions(this, PermissionsManager.Permission.VIDEO_MEETING_ALL)
    }
}
