/*
 * Drives the app through Host steps, each a verb and an argument such as a view id or a visible
 * text. Every test first calls host.start, turns the screen lock off, signs up with a phone number
 * and an SMS code, and sets the password "correct horse" from the profile. It then logs out and
 * checks which activity is on top. For a new phone, the local device id is cleared and a logout is
 * made directly, and the login then goes through the SMS code again.
 */
package se.caldevio.android.kotlin.accountrecovery

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.accountrecovery.ui.TrustedDevicePasswordScreenActivity
import se.caldevio.android.kotlin.accountrecovery.ui.UntrustedPasswordScreenActivity
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.devicerecovery.ui.DeviceRecoveryActivity
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.kotlin.util.LoginUtil

/**
 * Password login on a British phone without a screen lock: on the user's registered phone, and on a new phone; on
 * either, an identity check instead of the password.
 */
class PasswordLoginTest : AppTest() {

    @Test
    fun aRegisteredPhoneWithoutScreenLockLogsInWithThePasswordItsUserSet() {
        // Each test starts from a freshly signed-up user whose password is "correct horse".
        signUpAndSetPassword()
        // Two taps on a "Log out" text are needed before the login button is reached again.
        host.step("tap:Log out")
        host.step("tap:Log out")
        host.step("tap:contextualLoginButton")
        // The device id is still kept here, so the login leads to the trusted-device password
        // screen.
        assertEquals(TrustedDevicePasswordScreenActivity::class.java, host.top?.javaClass)
        host.step("type:Account password=wrong horse")
        host.step("tap:Log in")
        // The on-screen texts are the assertion message, so a failure shows what was on screen
        // instead.
        assertTrue(host.texts().toString(), "The password is not right. Please try again." in host.texts())
        // Dismisses the wrong-password message before the right password is typed.
        host.step("tap:OK")
        host.step("type:Account password=correct horse")
        host.step("tap:Log in")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun onANewPhoneThePasswordFollowsTheSmsCode() {
        signUpAndSetPassword()
        onAnotherPhone()
        // With no device id, the SMS code leads to the untrusted password screen rather than the
        // trusted one.
        assertEquals(UntrustedPasswordScreenActivity::class.java, host.top?.javaClass)
        host.step("type:Account password=correct horse")
        host.step("tap:Log in")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun eitherPasswordScreenLetsTheUserProveWhoTheyAreInstead() {
        signUpAndSetPassword()
        host.step("tap:Log out")
        host.step("tap:Log out")
        host.step("tap:contextualLoginButton")
        host.step("tap:Verify your identity instead")
        assertEquals(DeviceRecoveryActivity::class.java, host.top?.javaClass)
        // The identity check (the capture stand-in) and its submission log this phone in.
        host.step("tap:mainButton")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        // The same identity check is then made from the untrusted screen on a new phone.
        onAnotherPhone()
        host.step("tap:Verify your identity instead")
        host.step("tap:mainButton")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    /** Another phone (no device id, a new key) after a logout, up to the SMS code. */
    private fun onAnotherPhone() {
        // Device.get() may return null, in which case there is no id to clear.
        Device.get()?.id = null
        KeyUtil.kill()
        // The logout is called on the LoginUtil from Koin directly rather than through the
        // screens.
        KoinJavaComponent.get<LoginUtil>(LoginUtil::class.java).logout()
        // Lets the logout's work finish before the login flow starts.
        host.settle(5000)
        enterPhoneAndCode()
    }

    private fun signUpAndSetPassword() {
        host.start()
        // Must come before the password is set, so the user is set up on a phone without a screen
        // lock.
        host.step("screenlock:off")
        enterPhoneAndCode()
        host.step("type:edit_text_float_label=Alex")
        host.step("tap:checkBox")
        host.step("tap:nextButton")
        host.step("tap:Profile")
        host.step("tap:Set a password")
        host.step("type:New password=correct horse")
        host.step("tap:Save password")
    }

    private fun enterPhoneAndCode() {
        // Shared by the first sign-up and the new-phone login; both end after the next button that
        // follows the code.
        host.step("tap:contextualLoginButton")
        host.step("type:phoneNumberEditText=7700900123")
        host.step("tap:nextButton")
        host.step("sms:")
        host.step("tap:nextButton")
    }
}
