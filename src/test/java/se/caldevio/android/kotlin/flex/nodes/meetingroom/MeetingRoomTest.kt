/*
 * Tests the video meeting room. A returning user with camera, microphone and Bluetooth permissions
 * answers an incoming call, and the room shows the doctor's stream. Other tests cover the controls
 * and hang-up, a dropped stream followed by the backend reporting no ongoing meeting, a photo
 * upload during the call, a network drop and its return, and the speaking bars driven by fake
 * microphone samples and a sound file on the doctor's stream. Each test begins with answer(),
 * where the permissions and the incoming call come before start.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom

import android.Manifest
import android.view.View
import com.google.gson.JsonObject
import com.opentok.android.VideoService
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.backend.Backend
import se.caldevio.backend.Backend.Answer

class MeetingRoomTest : AppTest() {

    /** A returning user who allowed camera and microphone answers the doctor's call from the calling screen. */
    private fun answer() {
        returningUser()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        // The call is placed before host.start, so the app opens on the calling screen.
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
        // The backend's timeline for meeting 4711 records what the app reported, so each control
        // tap must have produced its event.
        assertTrue(backend.timeline("4711").toString(), backend.timeline("4711").containsAll(
            listOf("VIDEO_PATIENT_MIC_MUTED", "VIDEO_PATIENT_CAMERA_DISABLED", "VIDEO_PATIENT_CALL_HUNG_UP")))
        assertTrue(host.texts().toString(), "Thank you" in host.texts())
    }

    @Test
    fun whenTheDoctorsStreamDropsTheRoomWaitsThenEndsWithTheCall() {
        answer()
        // VideoService.leave drops the doctor's stream. After a second the name is gone but the
        // room stays.
        VideoService.leave("Dr Anna Berg")
        host.step("wait:1")
        assertTrue(host.texts().toString(), "Dr Anna Berg" !in host.texts())
        assertTrue(host.top is FlexActivity)
        // The doctor ends the call: the room's poll finds no ongoing meeting.
        backend.route("GET /api/meeting/video/ongoing") { Answer.ok(JsonObject()) }
        // wait:6 gives the room's poll time to meet the empty answer and end the meeting.
        host.step("wait:6")
        assertTrue(host.texts().toString(), "Thank you" in host.texts())
    }

    @Test
    fun aPhotoFromTheRoomsUploadSheetIsSentWhileTheCallGoesOn() {
        val uploads = CopyOnWriteArrayList<String>()
        lateinit var upload: Backend.Route
        // Wraps the image upload to record each request's Content-Type header, and passes the call
        // on to the Route that backend.route returned.
        upload = backend.route("POST /api/document/image") { call -> uploads.add(call.header("Content-Type")); upload.answer(call) }!!
        answer()
        host.step("tap:uploadPhotosButton")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Send photos", "Photos for your doctor", "Add photo")))
        host.step("tap:Add photo")
        host.step("tap:Photo library")
        host.step("photo")
        // single() requires exactly one upload, sent as multipart form data.
        assertTrue(uploads.toString(), uploads.single().startsWith("multipart/form-data"))
        // After the upload the tooltip container shows, and the doctor's stream stays on screen.
        assertEquals(View.VISIBLE, host.top!!.findViewById<View>(R.id.tooltip_container).visibility)
        assertTrue(host.texts().toString(), "Dr Anna Berg" in host.texts())
    }

    @Test
    fun aDroppedNetworkShowsTheReconnectDialogUntilTheSessionIsBack() {
        answer()
        host.step("network:off")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Reconnecting", "The connection is weak. We are trying to reconnect you.")))
        host.step("network:on")
        assertTrue(host.texts().toString(), "Reconnecting" !in host.texts() && "Dr Anna Berg" in host.texts())
    }

    @Test
    fun theSpeakingBarsFollowTheDoctorsAndThePatientsVoices() {
        answer()
        // Reads a view's layout height, which the speaking indicators change with the voice level.
        val bar = { id: Int -> host.top!!.findViewById<View>(id).layoutParams.height }
        // The patient speaks into the phone's microphone for half a second; the doctor's stream carries the film's sound.
        var voice = 8000
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audio: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Fills a square wave, 8 samples at 9000 and then 8 at -9000, while voice lasts.
                // Each sample decrements voice, and once it reaches zero every sample is 0, so the
                // microphone goes silent.
                for (i in 0 until size) audio[offset + i] = if (voice-- > 0) (if (i % 16 < 8) 9000 else -9000).toShort() else 0
                return size
            }
        })
        // The backend.data system property names the test data folder, and its wav file is played
        // as the doctor's audio.
        File(System.getProperty("backend.data"), "media/welcome.wav").inputStream().use { VideoService.speak("Dr Anna Berg", it) }
        host.settle(400, minimum = true)
        assertTrue("${bar(R.id.subscriberSpeakingIndicator)} ${bar(R.id.publisherSpeakingIndicator)}",
            bar(R.id.subscriberSpeakingIndicator) > 0 && bar(R.id.publisherSpeakingIndicator) > 0)
        // After three more seconds both sources are silent and both bars fall to height 0.
        host.step("wait:3")
        assertEquals(0, bar(R.id.subscriberSpeakingIndicator))
        assertEquals(0, bar(R.id.publisherSpeakingIndicator))
    }
}
