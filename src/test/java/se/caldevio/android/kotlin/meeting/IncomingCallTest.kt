/*
 * Tests incoming video calls for a returning user: the meeting poller or a push opens the calling
 * screen, answering asks for camera and microphone, a decline is reported to the server, and
 * timeline events reach it despite failures. Routes that wrap their own default answer hold
 * themselves in a nullable var, and each call or push is staged before or after host.start as its
 * test needs.
 */
package se.caldevio.android.kotlin.meeting

import android.Manifest
import android.content.Intent
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.meeting.calling.ui.DoctorCallingActivity
import se.caldevio.backend.Backend
import se.caldevio.backend.Backend.Answer

class IncomingCallTest : AppTest() {

    /**
     * A getter, so each read returns the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theMeetingPollerOpensTheCallingScreenWhenTheDoctorCalls() {
        returningUser()
        // The call is staged before start, so the calling screen is on top as soon as the app is
        // up.
        host.step("call:4711")
        host.start()
        assertEquals(DoctorCallingActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Dr Anna Berg", "Video call", "Answer", "Decline")))
    }

    @Test
    fun aCallPushRingsWithANotificationWhoseAnswerOpensTheCallingScreenForTheMissingCameraPermission() {
        returningUser()
        host.start()
        // Notifications are turned on and allowed before the push arrives, so its notification can
        // offer Answer.
        host.step("tap:Turn on notifications")
        host.step("allow")
        // With the app in the background, the call is answered from the notification.
        host.step("home")
        host.step("push:meetingId=4711&doctor=Dr Anna Berg&title=Dr Anna Berg is calling&message=Your video meeting")
        host.step("notification:Answer")
        assertEquals(DoctorCallingActivity::class.java, host.top?.javaClass)
        // Reads the permissions the calling screen asked for last; camera and microphone must both
        // be among them.
        val asked = shadowOf(host.top).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.toString(), asked.containsAll(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)))
        assertTrue(backend.timeline("4711").toString(), backend.timeline("4711").containsAll(
            listOf("VIDEO_PATIENT_CALL_PUSH_RECEIVED", "VIDEO_PATIENT_CALL_SCREEN_PRESENTED", "VIDEO_PATIENT_CALL_ANSWERED")))
    }

    @Test
    fun aDeclineIsSignedAndTimelineEventsAreRetried() {
        returningUser()
        val declines = ArrayList<Int>()
        var decline: Backend.Route? = null
        // Records each decline response's status; a list of exactly one 200 shows the decline was
        // sent once and accepted.
        decline = backend.route("POST /api/meeting/video/decline") { call -> decline!!.answer(call).also { declines += it.status } }
        var failures = 0
        var timeline: Backend.Route? = null
        // The first two timeline posts get a 503 and from the third on the normal answer returns,
        // so the events checked below reach the server only through retries.
        timeline = backend.route("POST /api/meeting/video/timeline") { call ->
            if (failures++ < 2) Answer.error(503, "unavailable", "Down", "Try later") else timeline!!.answer(call)
        }
        host.step("call:4711")
        host.start()
        host.step("tap:Decline")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        assertEquals(listOf(200), declines)
        assertTrue(backend.timeline("4711").toString(), backend.timeline("4711").containsAll(
            listOf("VIDEO_PATIENT_CALL_SCREEN_PRESENTED", "VIDEO_PATIENT_CALL_DECLINED")))
    }

    @Test
    fun aCallWithoutParticipantsStillRingsAndACallingScreenWithoutMeetingIdCloses() {
        returningUser()
        // An ongoing meeting with an empty participants array: the screen still rings, showing the
        // generic texts but no doctor's name.
        backend.route("GET /api/meeting/video/ongoing") {
            Answer.ok(JsonObject().apply { addProperty("meeting_id", "4711"); add("participants", JsonArray()) })
        }
        host.start()
        assertTrue(host.top is DoctorCallingActivity)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Video call", "Answer", "Decline")))
        // A calling screen without meeting id closes at once: the ringing one stays on top.
        host.deliver(Intent(app, DoctorCallingActivity::class.java))
        assertTrue(host.top is DoctorCallingActivity)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Video call", "Answer", "Decline")))
    }
}
