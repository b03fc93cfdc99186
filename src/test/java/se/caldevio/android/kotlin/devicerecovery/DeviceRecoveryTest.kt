/*
 * Walks a French-locale phone through phone-number login with an SMS step into the device recovery
 * screen, then through its identity check and review to the main screen.
 */
package se.caldevio.android.kotlin.devicerecovery

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.devicerecovery.ui.DeviceRecoveryActivity

/**
 * These class-level qualifiers apply the French locale to every test here, which is why the
 * asserted text is French.
 */
@Config(qualifiers = "fr-rFR-w411dp-h914dp-port-xxhdpi")
class DeviceRecoveryTest : AppTest() {

    @Test
    fun aKnownUserOnANewPhoneProvesWhoTheyAreInTheWaitingRoomAndIsLetIn() {
        host.start()
        host.step("tap:contextualLoginButton")
        host.step("type:phoneNumberEditText=699999999")
        host.step("tap:nextButton")
        host.step("sms:")
        host.step("tap:nextButton")
        // Login has to lead to the recovery screen, not the main screen, before the recovery steps
        // below make sense.
        assertEquals(DeviceRecoveryActivity::class.java, host.top?.javaClass)
        // The identity check (the capture stand-in), its submission, then the review's answer.
        host.step("tap:mainButton")
        assertTrue(host.texts().toString(), "Identité vérifiée" in host.texts())
        host.step("tap:mainButton")
        // The main screen becomes the top activity only after the unlock step that follows the
        // second mainButton tap.
        host.step("unlock")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }
}
