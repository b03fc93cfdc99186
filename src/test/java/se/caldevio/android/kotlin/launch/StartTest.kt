package se.caldevio.android.kotlin.launch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.backend.Backend.Answer

class StartTest : AppTest() {

    @Test
    fun freshInstallShowsTheLoginLandingScreenWithTheServersTexts() {
        host.start()
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("See a doctor today", "Log in")))
    }

    @Test
    fun aFailedStartCallShowsTheNoConnectionDialog() {
        backend.route("POST /api/view/start") { Answer.error(503, "unavailable", "Down", "Try later") }
        host.start()
        assertEquals(LauncherActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "No connection" in host.texts())
    }
}
