/*
 * Each test sets up a returning user or a saved session id, replaces backend routes through
 * config() or backend.route, and drives the app with host steps. It then checks which activity is
 * on top: MainActivity while the session holds, ContextualLoginActivity once it has ended. The
 * timed waits are sized to the poll and idle values that the test's configuration sets.
 */
package se.caldevio.android.kotlin.util

import android.content.Intent
import android.net.Uri
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.backend.Backend.Answer

/** Keeping a session and ending it: heartbeat, the logout link, a 401, idle logout, the relaunch link, an expired session. */
class LogoutTest : AppTest() {

    @Test
    fun heartbeatsKeepTheSessionAliveUntilOneFailsWhichLogsOut() {
        returningUser()
        // poll_interval 1.0 is why a three-second wait below expects at least two heartbeats.
        config("""{"bankid_login_enabled": true, "poll_interval": 1.0}""")
        var beats = 0
        var ended = false
        // Counts every heartbeat, and once ended is set it answers 401 with a not_logged_in
        // vl_error body, which must send the app to login.
        backend.route("PUT /api/user/heartbeat") {
            beats++
            if (!ended) Answer.ok(JsonObject()) else Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.")
        }
        host.start()
        // Heartbeats sent during start are left out, so the check counts only those of the wait.
        val started = beats
        host.step("wait:3")
        assertTrue("${beats - started} heartbeats", beats - started >= 2)
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        ended = true
        host.step("wait:2")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun theLogoutLinkAsksFirstThenEndsTheSession() {
        returningUser()
        host.start()
        host.step("tap:Profile")
        // The first tap opens the confirmation, and Cancel must keep the session. The later pair
        // taps the link and then the dialog's button of the same text.
        host.step("tap:Log out")
        assertTrue(host.texts().toString(), "Do you want to log out?" in host.texts())
        host.step("tap:Cancel")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        host.step("tap:Log out")
        host.step("tap:Log out")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun a401FromAnotherCallLogsOutToo() {
        returningUser()
        host.start()
        // The server ended the session: the profile tab's screen call answers 401.
        backend.route("GET /api/view/screen/") { Answer.error(401, "not_logged_in", "Logged out", "Your session has ended.") }
        host.step("tap:Profile")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun anIdleUserIsLoggedOutWhenTheCountdownEnds() {
        returningUser()
        // idle_time_bankid 1 brings the prompt after one second, and idle_time_countdown 4 is why
        // the next wait is five seconds.
        config("""{"bankid_login_enabled": true, "idle_time_bankid": 1, "idle_time_countdown": 4}""")
        host.start()
        host.step("wait:1")
        assertTrue(host.texts().toString(), "Still there?" in host.texts())
        host.step("wait:5")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun theRelaunchLinkStartsTheAppAgainWithTheSession() {
        returningUser()
        host.start()
        host.deliver(Intent(Intent.ACTION_VIEW, Uri.parse("caldevio://relaunch")))
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aSessionThatEndedOnTheServerStartsAtTheLoginScreen() {
        // No returningUser here: the backend, fresh for each test, holds no session under this id,
        // so starting must end at login.
        LoginManager().saveSessionId("ended-session")
        host.start()
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }

    /** The configuration the stand-in sends a logged-in user (GET /api/view/appconfig). */
    private fun config(json: String) = backend.route("GET /api/view/appconfig") { Answer.ok(JsonParser.parseString(json)) }
}
