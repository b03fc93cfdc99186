package se.caldevio.android.kotlin.screen

import android.app.DatePickerDialog
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
    fun theCameraCheckOpensTheFrontCameraAndTheMapPartsRunTheirActions() {
        returningUser()
        host.start()
        host.step("link:caldevio://view/api/view/screen/checks")
        host.step("camera")
        host.step("tap:Start the camera")
        host.step("allow")
        host.step("wait:1")
        // The front camera opened: its preview shows in place of the start button.
        val preview = host.top!!.findViewById<View>(se.caldevio.android.R.id.camera_preview)
        assertTrue(preview.isShown && "Start the camera" !in host.texts())
        assertEquals("Your camera works", preview.contentDescription)
        // The map snapshot's action, with no map drawn on this host.
        host.step("tap:North clinic, Storgatan 1")
        assertTrue(host.texts().toString(), "Every day 7–22" in host.texts())
        // The embedded maps: with a button only the button takes the tap, without one the whole map does.
        host.step("back")
        host.step("scroll")
        host.step("tap:actionButton")
        assertTrue(host.texts().toString(), "Every day 7–22" in host.texts())
        host.step("back")
        host.step("map:59.3301,18.0702")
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

    @Test
    fun aPasswordInputIsATextFieldForPasswords() {
        returningUser()
        host.start()
        host.step("link:caldevio://view/api/view/screen/password")
        host.step("type:New password=correct horse")
        val found = ArrayList<View>()
        host.top!!.window.decorView.findViewsWithText(found, "correct horse", View.FIND_VIEWS_WITH_TEXT)
        val field = found.single() as EditText
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            field.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION))
    }
}
