/*
 * Drives BankID login on a Swedish-locale device from the launch screen: on this device through a
 * bankid link, on another device, as a demo user behind a hidden server switch, and the cancelled
 * and failed cases. bankidapp:off comes before the other-device and demo paths, and the failing
 * completion route is set before the login it is meant to break.
 */
package se.caldevio.android.kotlin.login

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.login.bankid.BankIdActivity
import se.caldevio.backend.Backend.Answer

/** The BankID login ways, from the app's start on a Swedish phone (the stand-in infers the market SE, whose login is BankID). */
@Config(qualifiers = "sv-rSE-w411dp-h914dp-port-xxhdpi")
class LoginTest : AppTest() {

    @Test
    fun bankIdOnThisDeviceLogsInToTheMainScreen() {
        host.start()
        host.step("tap:contextualLoginButton")
        // single() proves exactly one intent left the app, and that it is a bankid link.
        assertEquals("bankid", host.left.single().first.data?.scheme)
        host.step("bankid:199001012385")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun bankIdOnAnotherDeviceLogsInOnceTheOtherPhoneReadsTheQrCode() {
        host.start()
        host.step("bankidapp:off")
        host.step("tap:contextualLoginButton")
        host.step("tap:bankIdOnAnotherDeviceButton")
        host.step("bankid:199001012385")
        // Gives the polling time to see the completed login before the main screen is checked.
        host.step("wait:3")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun demoUserLogsInWithIdNumberPasswordAndTheSmsCodeAfterAWrongOne() {
        host.start()
        host.step("bankidapp:off")
        // The hidden server switch (three taps and a long press) sets a subdomain, which offers the demo user.
        repeat(3) { host.step("tap:contextualLoginSubDomainTapArea") }
        host.step("press:contextualLoginSubDomainTapArea")
        host.step("type:demo")
        host.step("tap:OK")
        host.step("tap:contextualLoginButton")
        host.step("tap:demoUserSignInButton")
        host.step("type:demoPersonalNumberInputEditText=199001012385")
        host.step("tap:demoPersonalNumberInputSubmit")
        host.step("type:inputPasswordEditText=demo-password")
        // button1 is the platform id of a dialog's positive button; this first press submits the
        // password.
        host.step("tap:button1")
        // This code is refused: a toast says so and the user stays on the BankID screen.
        host.step("type:inputPasswordEditText=000000")
        host.step("tap:button1")
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast())
        assertEquals(BankIdActivity::class.java, host.top?.javaClass)
        // Fills the field with the SMS code the server sent, so the next press logs in.
        host.step("sms:inputPasswordEditText")
        host.step("tap:button1")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aCancelledOrFailedBankIdLoginLeavesTheUserLoggedOut() {
        host.start()
        host.step("tap:contextualLoginButton")
        host.step("bankid:cancel")
        // The Swedish texts follow from the sv-rSE qualifiers on the class.
        assertEquals("Inloggningen avbröts", ShadowToast.getTextOfLatestToast())
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)

        // From here completing a login returns a server error, so the other-device login shows a
        // failure dialog and leaves the user on the login screen.
        backend.route("POST /api/view/login/se/complete") { Answer.error(500, "server_error", "Error", "Down") }
        host.step("bankidapp:off")
        host.step("tap:contextualLoginButton")
        host.step("tap:bankIdOnAnotherDeviceButton")
        assertTrue(host.texts().toString(), "Inloggningen misslyckades" in host.texts())
        host.step("tap:OK")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }
}
