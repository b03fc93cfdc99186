/*
 * Tests a signing node. The sign button hands off to an outside identity app through a
 * bankid-scheme intent and hides the toolbar. The app's answer, a signature or a cancel, shows
 * after a wait, and the toolbar comes back.
 */
package se.caldevio.android.kotlin.flex.nodes.bankidsigning

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.flex.FlexActivity

class BankIdSigningTest : AppTest() {

    private fun assertShows(vararg texts: String) =
        assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    /**
     * Shared opening: checks that the last intent the app sent out, the end of host.left, uses the
     * bankid scheme.
     */
    private fun signWithBankId() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/signing")
        host.step("tap:Sign with BankID")
        assertEquals("bankid", host.left.last().first.data?.scheme)
        assertFalse("the signing hides the action bar", (host.top as FlexActivity).isToolbarVisible())
    }

    @Test
    fun theIdentityAppSignsAndTheFlexGoesOn() {
        signWithBankId()
        // The bankid step answers as the identity app with this value, which the signed text then
        // repeats.
        host.step("bankid:199001012385")
        // wait:2.5 lets the result reach the node before the asserts run.
        host.step("wait:2.5")
        assertShows("Consent signed", "Signed by 199001012385")
        assertTrue((host.top as FlexActivity).isToolbarVisible())
    }

    @Test
    fun aCancelledSigningShowsItsErrorAndClosesTheOverlay() {
        signWithBankId()
        // A cancel answer ends in an error dialog, and OK returns to the consent node with the
        // toolbar shown.
        host.step("bankid:cancel")
        host.step("wait:2.5")
        assertShows("Signing cancelled", "The consent was not signed.")
        host.step("tap:OK")
        assertShows("Consent", "I agree to share my journal with the clinic")
        assertTrue((host.top as FlexActivity).isToolbarVisible())
    }
}
