package se.caldevio.android.kotlin.login.sso

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity

/** Single sign-on through an employer: from the login screen's secondary button, and from an sso link. */
class SSOTest : AppTest() {

    @Test
    fun anEmployeeLogsInThroughTheEmployersSignInPage() {
        host.start()
        host.step("tap:Log in through your employer")
        host.step("tap:Acme")
        assertTrue(host.texts().toString(), "Log in with Acme" in host.texts())
        host.step("tap:Continue with Acme")
        // The provider's page, in the browser, sends the user back to the app with its code.
        host.step("browser")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("You are logged in", "employee@acme.example")))
        host.step("tap:Continue")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun anSsoLinkOpensItsEmployersLoginWhichTakesOnlyTheProvidersCode() {
        host.start()
        host.deliver(Intent(Intent.ACTION_VIEW, Uri.parse("caldevio://sso?organization=globex")))
        assertTrue(host.texts().toString(), "Log in with Globex" in host.texts())
        host.step("tap:Continue with Globex")
        host.step("link:caldevio://sso_redirect?code=made-up&state=made-up")
        assertTrue(host.texts().toString(), host.texts().any { "did not go through" in it })
    }
}
