/*
 * Checks that analytics events reach the collector endpoint. collect() replaces the backend's GET
 * /i route with a handler that copies each request's decoded query into events. structured() then
 * picks the first structured event (e=se) by category and action. One test starts a returning
 * user, delivers an app link and waits before reading the events; the other runs the same steps
 * for another market and expects no call at all.
 */
package se.caldevio.android.kotlin.tracker

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.backend.Backend.Answer

class SnowplowTrackerTest : AppTest() {

    /**
     * Filled from the backend's handler threads while the test thread reads it, hence a concurrent
     * list; each entry is a copy of one call's query map.
     */
    private val events = CopyOnWriteArrayList<Map<String, String>>()

    /**
     * The handler replaces the route without handing calls on to the one before, and answers an
     * empty JSON object.
     */
    private fun collect() = backend.route("GET /i") { call ->
        events.add(HashMap(call.query))
        Answer.ok(JsonObject())
    }

    private fun structured(category: String, action: String) =
        events.firstOrNull { it["e"] == "se" && it["se_ca"] == category && it["se_ac"] == action }

    @Test
    fun theAppOpenAndALinksServerSentEventReachTheCollector() {
        collect()
        returningUser()
        host.start()
        host.deliver(Intent(Intent.ACTION_VIEW, Uri.parse("https://clinic-main.example/app-link/app/book")))
        host.settle(1000, minimum = true)
        val open = structured("core-funnel", "app-open") ?: error("no app-open in $events")
        assertTrue(open.toString(), open["uid"] == "user-1" && open["tna"] == "patient-app")
        val link = structured("deep-link", "opened") ?: error("no link event in $events")
        assertEquals("book", link["se_la"])
        // cx holds the context entities as URL-safe Base64; in the decoded JSON the test expects
        // the schema's slash escaped as \/.
        val entities = String(Base64.decode(link["cx"], Base64.URL_SAFE))
        assertTrue(entities, "se.caldevio\\/user" in entities && "\"market\"" in entities)
    }

    @Test
    fun withTrackingOffInTheAppConfigNothingReachesTheCollector() {
        collect()
        // Same steps as the first test, but the returning user has the country argument FR and a
        // market link; the assertion wants no event of any kind.
        returningUser("FR")
        host.start()
        host.deliver(Intent(Intent.ACTION_VIEW, Uri.parse("https://clinic-france.example/app-link/app/book")))
        host.settle(1000, minimum = true)
        assertTrue(events.toString(), events.isEmpty())
    }
}
