/*
 * Delivers view links to the running app, or starts it with one, and checks where each ends up.
 * The checks read the activity on top, the intents handed out of the app in host.left, the
 * clipboard, the log and URLScheme's pendingScheme. A link that arrives while the start or a login
 * is still under way is held and opened afterwards; a link of an unknown host changes nothing.
 */
package se.caldevio.android.kotlin.util

import android.content.Intent
import android.net.Uri
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.backend.Backend

class URLSchemeTest : AppTest() {

    /**
     * Each link is an ACTION_VIEW intent with the URL as its data.
     */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun aViewLinkOpensTheScreenOfItsPath() {
        returningUser()
        host.start()
        host.deliver(link("caldevio://view/api/view/screen/prescriptions"))
        assertEquals(ScreenActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun anAppLinkThatStartsTheAppOpensOnceTheStartIsDone() {
        returningUser()
        host.start(link("https://clinic-main.example/app-link/app/view"))
        assertEquals(ScreenActivity::class.java, host.top?.javaClass)
        // Once the start is done, the held link has been opened and cleared.
        assertNull(URLScheme.get().pendingScheme)
    }

    @Test
    fun linksOfOtherAreasOpenTheirScreens() {
        returningUser()
        host.start()
        // The flex link carries its call as JSON in Base64 without line breaks, then URL-encoded,
        // since Base64 may contain +, / and =.
        val call = Uri.encode(Base64.encodeToString("""{"url": "/api/flex/start", "method": "POST"}""".toByteArray(), Base64.NO_WRAP))
        // Delivered one after another to the same running app, each link must bring its own screen
        // to the top.
        listOf(
            "caldevio://flex?call=$call" to FlexActivity::class.java,
            "caldevio://flow/signup" to FlowActivity::class.java,
            "https://clinic-main.example/app-link/app/flex" to FlexActivity::class.java,
            "caldevio://tab/home" to MainActivity::class.java,
        ).forEach { (url, screen) ->
            host.deliver(link(url))
            assertEquals(url, screen, host.top?.javaClass)
        }
    }

    @Test
    fun aLinkOfAnUnknownHostLeavesTheAppWhereItWas() {
        returningUser()
        host.start()
        // Unknown host: no screen opens, no intent leaves the app and nothing is kept for later.
        host.deliver(link("caldevio://no_such_host/x"))
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        assertTrue(host.left.isEmpty())
        assertNull(URLScheme.get().pendingScheme)
    }

    @Test
    fun aLinkWhileLoggedOutWaitsForTheLogin() {
        host.start()
        host.deliver(link("caldevio://view/api/view/screen/prescriptions"))
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
        // The login ends as every login way does: a session in the cookie store, then a relaunch.
        returningUser()
        AppManager.get().relaunch()
        // Gives the restart time to finish before checking that the held view link opened its
        // screen.
        host.settle(30_000)
        assertEquals(ScreenActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aStoreReviewLinkAsksThePlayStoreForTheReview() {
        returningUser()
        host.start()
        host.deliver(link("caldevio://store_review"))
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        // Nothing visible changes, so the review request is checked through the Play Core log line
        // naming the package.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview (se.caldevio.android)" in it.msg })
    }

    @Test
    fun linksThatHandOverToThePhone() {
        returningUser()
        host.start()
        // The link parameter is itself a URL passed unencoded, and the clipboard must hold it
        // whole.
        host.deliver(link("caldevio://copy?link=https://clinic-main.example/app-link/app/book"))
        val clipboard = host.top!!.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("https://clinic-main.example/app-link/app/book", clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(host.texts().toString(), "Link copied" in host.texts())
        host.step("back")
        // Each of these hands an intent out of the app and its data string is compared;
        // open_security_settings must send one with no data.
        listOf(
            "caldevio://email_support?subject=Help" to "mailto:support@clinic-main.example?subject=Help",
            "caldevio://open_settings" to "package:se.caldevio.android",
            "caldevio://open_security_settings" to null,
        ).forEach { (url, data) ->
            host.deliver(link(url))
            // last() is the newest outgoing intent, so each link is checked against its own.
            assertEquals(url, data, host.left.last().first.dataString)
        }
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aTestingLaunchLinkRestartsTheAppInItsMarket() {
        val markets = java.util.concurrent.CopyOnWriteArrayList<String>()
        // lateinit lets the new handler call the route it replaced, which backend.route returns;
        // !! requires that one existed.
        lateinit var config: Backend.Route
        // Records the host and country query of each configuration call, then answers as the
        // replaced handler would.
        config = backend.route("GET /api/view/appconfig") { call -> markets.add("${call.host} ${call.query["country"]}"); config.answer(call) }!!
        returningUser("GB")
        host.start()
        // A release build keeps its backend: the link's environment is for debuggable builds only.
        host.deliver(link("caldevio://launch_for_testing?country=SE&environment=demo"))
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        // distinct() merges repeated configuration calls, leaving the market change from GB to SE,
        // both on one host.
        assertEquals(listOf("clinic-main.example GB", "clinic-main.example SE"), markets.distinct())
    }
}
