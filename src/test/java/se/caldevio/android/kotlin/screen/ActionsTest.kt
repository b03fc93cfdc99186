/*
 * Checks the actions of a server-defined screen opened by a view link for a returning user: modify
 * actions toggle parts and card rows, a URL action opens a link, others show an alert, an image or
 * a PDF, go back, ask for a review, replace the session, or forget the device. Every test goes
 * through openActions, which asserts the screen is up before any tap.
 */
package se.caldevio.android.kotlin.screen

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.activity.ViewImageActivity
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.pdf.ui.PDFActivity
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil

/** The server screen of actions (stubs/backend/data/screens/actions.json), opened by its link. */
class ActionsTest : AppTest() {

    private fun openActions() {
        returningUser()
        host.start()
        host.deliver(Intent(Intent.ACTION_VIEW, Uri.parse("caldevio://view/api/view/screen/actions")))
        assertEquals(ScreenActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun modifyActionsShowAndHidePartsAndCardRowsAndAUrlActionOpensItsLink() {
        openActions()
        // Checked before any tap, to show these parts start hidden.
        assertTrue(host.texts().none { "free for children" in it || "Step 2" in it })
        host.step("tap:More about visits")
        host.step("tap:All steps")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Visits are free for children.", "Step 2: the doctor calls you")))
        // The same two taps again hide both, so each modify action toggles rather than only shows.
        host.step("tap:More about visits")
        host.step("tap:All steps")
        assertTrue(host.texts().toString(), host.texts().none { "free for children" in it || "Step 2" in it })

        host.step("tap:Opening hours on the web")
        // Following the URL action brings up the linked page's text.
        assertTrue(host.texts().toString(), "Every day 7–22" in host.texts())
    }

    @Test
    fun anIconAlertViewImageAndOpenPdfShowTheirContent() {
        openActions()
        host.step("tap:About your visit")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Your visit", "A doctor calls you at the time you booked.")))
        // Exactly one dialog fragment must be open, and its icon view must hold a drawable.
        val alert = (host.top as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertNotNull(alert.dialog!!.findViewById<ImageView>(R.id.icon).drawable)
        host.step("tap:Read the prescription")
        assertEquals(PDFActivity::class.java, host.top?.javaClass)
        // Back returns to the actions screen so the next tap finds its button.
        host.step("back")

        host.step("tap:Your photo")
        assertEquals(ViewImageActivity::class.java, host.top?.javaClass)
        host.step("back")
        host.step("tap:Your prescription")
        assertEquals(PDFActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aBackActionLeavesTheScreen() {
        openActions()
        host.step("tap:Go back")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aStoreReviewActionAsksThePlayStoreForTheReview() {
        openActions()
        host.step("tap:Rate the app")
        // Checked through the log, since the review request leaves nothing on screen; the message
        // must name the app's package.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview (se.caldevio.android)" in it.msg })
    }

    @Test
    fun anUpdateSessionActionTakesTheServersNewSessionAndRelaunches() {
        openActions()
        // Read before the tap, to prove the action replaced the session.
        val before = Session.instance.get()
        host.step("tap:Stay logged in")
        // The server ended the old session: the main screen loads on the new one alone.
        assertNotEquals(before, Session.instance.get())
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Hello user@example.com" in host.texts())
    }

    @Test
    fun aForgetDeviceActionDropsTheDeviceAndItsKeyAndLogsOut() {
        openActions()
        // A device id is set so the test can see the action clear it; the public key is read for
        // the same reason.
        Device.get().id = "device-1"
        val key = KeyUtil().base64PublicKey()
        host.step("tap:Forget this phone")
        assertNull(Device.get().id)
        // A different public key afterwards shows the old key is no longer the one returned.
        assertNotEquals(key, KeyUtil().base64PublicKey())
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }
}
