/*
 * Covers what launch does with the start call: a fresh install reaches the login landing with the
 * server's texts, an answer carrying an approved recovery status still leads to login, and a
 * failing call keeps the launcher up with a no-connection dialog.
 */
package se.caldevio.android.kotlin.launch

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.backend.Backend
import se.caldevio.backend.Backend.Answer

class StartTest : AppTest() {

    @Test
    fun freshInstallShowsTheLoginLandingScreenWithTheServersTexts() {
        host.start()
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("See a doctor today", "Log in")))
    }

    @Test
    fun aStartThatReportsASettledDeviceRecoveryGoesOnToTheLogin() {
        // The handler calls answer on its own Route, which exists only once route has returned,
        // hence lateinit and the !! on the result.
        lateinit var start: Backend.Route
        start = backend.route("POST /api/view/start") { call ->
            // The stand-in's own answer, with the recovery's state added.
            Answer.ok(JsonParser.parseString(String(start.answer(call).bytes)).asJsonObject.apply { add("recovery_status", JsonParser.parseString("""{"status": "approved"}""")) })
        }!!
        host.start()
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aFailedStartCallShowsTheNoConnectionDialog() {
        backend.route("POST /api/view/start") { Answer.error(503, "unavailable", "Down", "Try later") }
        host.start()
        // A failed start keeps the launcher on top rather than moving on to login.
        assertEquals(LauncherActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "No connection" in host.texts())
    }
}
