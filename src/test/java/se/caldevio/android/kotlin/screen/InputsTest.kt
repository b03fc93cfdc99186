package se.caldevio.android.kotlin.screen

import android.app.DatePickerDialog
import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import se.caldevio.android.AppTest

class InputsTest : AppTest() {

    @Test
    fun theBookingInputsAreCheckedFilledAndSent() {
        returningUser()
        host.start()
        host.step("link:caldevio://view/api/view/screen/inputs")
        assertTrue(host.texts().toString(), "Nothing booked yet" in host.texts())

        // Sent empty: the rating, text area, picker, date, checkbox and radio group each show their rule's message.
        host.step("tap:Book")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Rate your last visit", "Tell us why you come",
            "Pick the clinic you want to visit", "Pick a day", "Accept the terms to book", "Choose how we contact you")))

        host.step("tap:4 of 5")
        host.step("type:Why do you come?=Back pain")
        host.step("tap:Choose a clinic")
        host.step("tap:South clinic")
        host.step("tap:Day of the visit")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(2031, 4, 20)
        host.step("tap:OK")
        host.step("tap:Accept terms")
        // The second button of the group: the first one, which holds the group's rule, is not selected.
        host.step("tap:By video")
        host.step("tap:Book")
        assertTrue(host.texts().toString(), "Booked: South clinic on 2031-05-20 by video, your last visit rated 4 of 5" in host.texts())
    }

    @Test
    fun theRemainingPartsDraw() {
        returningUser()
        host.start()
        host.step("link:caldevio://view/api/view/screen/parts")
        // The texts and the kinds of views on screen, as the list scrolls down.
        fun views() = generateSequence(listOf(host.top!!.window.decorView)) { level ->
            level.flatMap { (it as? ViewGroup)?.children?.toList() ?: emptyList() }.ifEmpty { null } }.flatten()
        val seen = host.texts().toMutableSet()
        val kinds = views().map { it.javaClass.simpleName }.toMutableSet()
        repeat(4) { host.step("scroll"); seen += host.texts(); kinds += views().map { it.javaClass.simpleName } }
        // Search bar, wait time header, tabs, blocks (image, text, shape, button), video thumbnail, promo card, arc score.
        assertTrue(seen.toString(), seen.containsAll(listOf("Search the clinic", "About 12 minutes to wait", "Today", "This week",
            "Dr Anna Berg answers your questions today", "Message the clinic", "How a video visit works", "2:30",
            "Flu shots are here", "Book a shot", "7", "Your health score")))
        // The shape, zoomable image and html parts.
        assertTrue(kinds.toString(), kinds.containsAll(listOf("ShapeView", "PhotoView", "WebView")))
    }

    @Test
    fun theCameraCheckOpensTheFrontCameraAndTheMapSnapshotRunsItsAction() {
        returningUser()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The phone's front camera.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        shadowOf(front).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, android.graphics.Rect(0, 0, 1280, 720))
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(android.graphics.ImageFormat.PRIVATE, android.util.Size(1280, 720))
            .addOutputSize(android.graphics.ImageFormat.YUV_420_888, android.util.Size(1280, 720))
            .addOutputSize(0x21, android.util.Size(1280, 720)).build()) // 0x21: the HAL's blob format, JPEG
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", front)
        host.start()
        host.step("link:caldevio://view/api/view/screen/checks")
        host.step("tap:Start the camera")
        host.step("wait:2")
        // The front camera opened: its preview shows in place of the start button.
        val preview = host.top!!.findViewById<View>(se.caldevio.android.R.id.camera_preview)
        assertTrue(preview.isShown && "Start the camera" !in host.texts())
        assertEquals("Your camera works", preview.contentDescription)
        // The map snapshot's action, with no map drawn on this host.
        host.step("tap:North clinic, Storgatan 1")
        assertTrue(host.texts().toString(), "Every day 7–22" in host.texts())
    }

    @Test
    fun aDeniedCameraShowsThePermissionError() {
        returningUser()
        host.start()
        host.step("link:caldevio://view/api/view/screen/checks")
        host.step("tap:Start the camera")
        host.step("deny")
        val activity = host.top!!
        assertTrue(activity.findViewById<View>(se.caldevio.android.R.id.permission_denied_container).isShown)
        assertTrue(!activity.findViewById<View>(se.caldevio.android.R.id.camera_preview).isShown && "Start the camera" !in host.texts())
    }
}
