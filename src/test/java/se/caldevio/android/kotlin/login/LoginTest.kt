package se.caldevio.android.kotlin.login

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity

/** The login ways, from the app's start on a Swedish phone (the stand-in infers the market SE, whose login is BankID). */
@Config(qualifiers = "sv-rSE-w411dp-h914dp-port-xxhdpi")
class LoginTest : AppTest() {

    @Test
    fun bankIdOnThisDeviceLogsInToTheMainScreen() {
        host.start()
        host.step("tap:contextualLoginButton")
        assertEquals("bankid", host.left.single().first.data?.scheme)
        host.step("bankid:199001012385")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }
}
