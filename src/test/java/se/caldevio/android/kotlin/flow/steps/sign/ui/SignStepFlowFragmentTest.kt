/*
 * Checks the consent-signing step reached at start: the step sends a bankid link out of the app,
 * and the flow then shows a signed or a cancelled outcome. The helper asserts both the prompt and
 * the outgoing link, so each test starts from that point.
 */
package se.caldevio.android.kotlin.flow.steps.sign.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.login.LoginManager

class SignStepFlowFragmentTest : AppTest() {

    /** A user the server sends through the consent flow at start (stubs/backend/data/flows/start.json). */
    private fun userWithAConsentToSign() {
        LoginManager().saveSessionId(backend.session("user-4", "sign.demo@example.com", "SE", "en"))
        host.start()
        assertTrue(host.texts().toString(), "Sign the consent" in host.texts())
        // The last entry of host.left holds the latest intent sent out; its data URI must use the
        // bankid scheme.
        assertEquals("bankid", host.left.last().first.data?.scheme)
    }

    @Test
    fun theSigningUrlOpensBankIdAndTheStepIsPolledUntilSigned() {
        userWithAConsentToSign()
        host.step("bankid:199001012385")
        assertTrue(host.texts().toString(), "Your consent is signed." in host.texts())
        host.step("tap:Done")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aCancelledSigningIsShownAndEndsTheFlow() {
        userWithAConsentToSign()
        host.step("bankid:cancel")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Not signed", "The signing was cancelled in BankID.")))
        host.step("tap:OK")
        // No activity remains: after a cancel, ending the flow closes the app's last screen rather
        // than returning to the main one.
        assertEquals(null, host.top)
    }
}
