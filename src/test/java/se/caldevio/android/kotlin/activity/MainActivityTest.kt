package se.caldevio.android.kotlin.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest

class MainActivityTest : AppTest() {

    @Test
    fun aReturningUserGetsTheTabsWithTheirScreensAndBadges() {
        returningUser()
        host.start()
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        // The first tab's server screen, and the messages tab's badge fetched from its endpoint.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Home", "Messages", "Profile", "2", "Hello user@example.com")))

        // A bundled tab shows its own screen.
        host.step("tap:Profile")
        assertTrue(host.texts().toString(), "user@example.com" in host.texts())

        // Viewing the messages tab tells the server, whose answer clears the badge.
        host.step("tap:Messages")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("2 unread", "Your results are in.")))
        assertFalse(host.texts().toString(), "2" in host.texts())
    }

    @Test
    fun theTabDeepLinkOpensThatTab() {
        returningUser()
        host.start()
        host.deliver(MainActivity.getTabIntent("profile"))
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Your last answer", "nothing yet")))
    }
}
