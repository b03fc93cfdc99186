package se.caldevio.android.kotlin.flex.nodes.meetingroom

import android.Manifest
import com.google.gson.JsonObject
import com.opentok.android.VideoService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.backend.Backend.Answer

class MeetingRoomTest : AppTest() {

    /** A returning user who allowed camera and microphone answers the doctor's call from the calling screen. */
    private fun answer() {
        returningUser()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        host.step("call:4711")
        host.start()
        host.step("tap:Answer")
    }

    @Test
    fun anAnsweredCallOpensTheMeetingRoomWithTheDoctorsVideo() {
        answer()
        host.show("room")
        assertTrue(host.top is FlexActivity)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Dr Anna Berg", "Your video meeting")))
    }

    @Test
    fun theControlsMuteAndHangUpThenThePostMeetingScreenShows() {
        answer()
        host.step("tap:toggleMuteBtn")
        host.step("tap:toggleVideoBtn")
        host.step("tap:hangUpBtn")
        host.step("tap:End meeting")
        host.show("ended")
        assertTrue(backend.timeline("4711").toString(), backend.timeline("4711").containsAll(
            listOf("VIDEO_PATIENT_MIC_MUTED", "VIDEO_PATIENT_CAMERA_DISABLED", "VIDEO_PATIENT_CALL_HUNG_UP")))
        assertTrue(host.texts().toString(), "Thank you" in host.texts())
    }

    @Test
    fun whenTheDoctorsStreamDropsTheRoomWaitsThenEndsWithTheCall() {
        answer()
        VideoService.leave("Dr Anna Berg")
        host.step("wait:1")
        assertTrue(host.texts().toString(), "Dr Anna Berg" !in host.texts())
        assertTrue(host.top is FlexActivity)
        // The doctor ends the call: the room's poll finds no ongoing meeting.
        backend.route("GET /api/meeting/video/ongoing") { Answer.ok(JsonObject()) }
        host.step("wait:6")
        assertTrue(host.texts().toString(), "Thank you" in host.texts())
    }
}
