/*
 * Covers how flexes start and move. A user whose session carries a flex starts inside it and
 * finishes into the main screen. Flexes open from https and custom-scheme links and from a
 * screen's start action. Back returns to a revisitable node, an unwind updates its destination,
 * and a failed reference call shows the server's error while the node stays.
 */
package se.caldevio.android.kotlin.flex

import android.util.Base64
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.backend.Backend.Answer

class FlexTest : AppTest() {

    private fun assertShows(vararg texts: String) =
        assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    @Test
    fun aUserWithAFlexToGoThroughStartsInItAndFinishesIntoTheApp() {
        // Saving a session made on the test backend before start means the app starts signed in as
        // that user, and the test expects it to open the flex.
        LoginManager().saveSessionId(backend.session("user-flex", "flex@example.com", "SE", "en"))
        host.start()
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertShows("Welcome", "Close", "Next")
        host.step("tap:Next")
        assertShows("Details", "Continue")
        // The details node sets the top bar's progress to 40.
        assertEquals(40, host.top!!.findViewById<ProgressBar>(R.id.topProgressBar).progress)
        // The reference call carries the flex memory the details node brought.
        host.step("tap:Continue")
        assertShows("Summary of skin", "Done")
        host.step("tap:Done")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun flexLinksOpenTheFlexTheyName() {
        host.start()
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
        host.step("link:https://clinic-main.example/app-link/app/flex/basics")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertShows("Welcome", "Next")
        // Back from the first node leaves the flex and returns to the login screen it was opened
        // over.
        host.step("back")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)

        // The custom-scheme link carries the start call itself as JSON, Base64-encoded URL-safe
        // and without line breaks so it fits in one query parameter. The test runs signed out with
        // session_needed=0.
        val call = """{"url":"/api/flex/basics/start","method":"POST"}"""
        host.step("link:caldevio://flex?session_needed=0&call=" + Base64.encodeToString(call.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP))
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertShows("Welcome", "Next")
    }

    @Test
    fun aFlexStartActionOpensTheFlexOverTheScreen() {
        host.start()
        // A view link opens a screen, its Get started action starts the flex over it, and Close
        // returns to that screen.
        host.step("link:caldevio://view/api/flex/basics/screen/entry?session_needed=0")
        assertEquals(ScreenActivity::class.java, host.top?.javaClass)
        host.step("tap:Get started")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertShows("Welcome")
        host.step("tap:Close")
        assertEquals(ScreenActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun backReturnsToARevisitableNodeAndUnwindUpdatesItsDestination() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/basics")
        host.step("tap:Next")
        // Back from the details node brings the welcome node back.
        host.step("back")
        assertShows("Welcome", "Next")
        host.step("tap:Next")
        host.step("tap:Continue")
        // Start over unwinds to a destination that comes back with new content, Welcome back and
        // Finish.
        host.step("tap:Start over")
        assertShows("Welcome back", "Finish")
        host.step("tap:Finish")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aFailedReferenceShowsTheServersErrorAndStaysOnTheNode() {
        // Answers the summary reference with a 409 error. The dialog shows its title and message,
        // and OK dismisses it and leaves the details node in place.
        backend.route("POST /api/flex/basics/navigation/summary") { Answer.error(409, "not_ready", "Not now", "Try again later") }
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/basics")
        host.step("tap:Next")
        host.step("tap:Continue")
        assertShows("Not now", "Try again later", "OK")
        host.step("tap:OK")
        assertShows("Details", "Continue")
    }
}
