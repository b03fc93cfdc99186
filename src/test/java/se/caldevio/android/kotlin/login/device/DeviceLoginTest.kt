/*
 * Covers device sign-up and device login on a French-locale phone: a phone number and an SMS code
 * register the device, details finish sign-up, and a later login needs only the phone unlocked.
 * signUp and logOut are chained so the second login runs against a device registered in the same
 * test; logOut ends the session through LoginUtil, not through the UI.
 */
package se.caldevio.android.kotlin.login.device

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.android.kotlin.login.device.ui.DeviceLoginActivity
import org.koin.java.KoinJavaComponent
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.backend.Backend.Answer

/** Device sign-up and device login, on a French phone (the market FR logs in with the phone as a registered device). */
@Config(qualifiers = "fr-rFR-w411dp-h914dp-port-xxhdpi")
class DeviceLoginTest : AppTest() {

    @Test
    fun signUpWithPhoneNumberSmsCodeAndDetailsThenLogInAgainWithThePhone() {
        signUp()
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        logOut()
        host.step("tap:contextualLoginButton")
        host.step("unlock")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aWrongSmsCodeIsRefused() {
        host.start()
        host.step("tap:contextualLoginButton")
        host.step("type:phoneNumberEditText=612345678")
        host.step("tap:nextButton")
        // Picks a code that differs from the one last sent, so the entry is wrong whatever the
        // server generated: 0000, unless that was the real code.
        val wrong = if (host.lastSmsCode() == "0000") "1111" else "0000"
        // Each character is typed in its own step.
        wrong.forEach { host.step("type:$it") }
        host.step("tap:nextButton")
        assertEquals("DeviceRegisterActivity", host.top?.javaClass?.simpleName)
        assertTrue(host.texts().toString(), "Wrong code" in host.texts())
    }

    @Test
    fun aPhoneTheServerNoLongerKnowsIsToldToLogInAgain() {
        signUp()
        logOut()
        // Only the device login is refused, after sign-up has succeeded, so the test reaches the
        // path where the server no longer knows the phone.
        backend.route("POST /api/view/login/device") { Answer.error(403, "kill_device", "Log in again", "This phone is no longer registered.") }
        host.step("tap:contextualLoginButton")
        host.step("unlock")
        assertEquals(DeviceLoginActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "This phone is no longer registered." in host.texts())
    }

    private fun signUp() {
        host.start()
        host.step("tap:contextualLoginButton")
        host.step("type:phoneNumberEditText=612345678")
        host.step("tap:nextButton")
        host.step("sms:")
        host.step("tap:nextButton")
        host.step("type:edit_text_float_label=Camille")
        host.step("tap:checkBox")
        host.step("tap:nextButton")
    }

    private fun logOut() {
        // Lets pending work run before the session is ended.
        host.step("wait:2")
        KoinJavaComponent.get<LoginUtil>(LoginUtil::class.java).logout()
        // Runs pending work so that the login screen is on top before the assertion.
        host.settle(5000)
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }
}
