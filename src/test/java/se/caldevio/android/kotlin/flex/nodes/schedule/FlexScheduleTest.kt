/*
 * Tests a booking schedule node: free times by day, booking one, a later-days button, a time taken
 * meanwhile, an empty schedule's dialog, back from an empty-schedule navigation, and tracking when
 * a day shows. bookedElsewhere books times over HTTP outside the app, and scheduleAnswers replaces
 * the schedule call with fixed JSON answers.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.backend.Backend.Answer

class FlexScheduleTest : AppTest() {

    private fun assertShows(vararg texts: String) =
        assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    private fun startBooking() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/booking")
    }

    @Test
    fun aUserBooksAFreeTimeFromTheSchedule() {
        startBooking()
        assertShows("Book a time", "Free times with a nurse", "Monday", "Tuesday", "Times are in Swedish time", "09:00", "09:20", "Later times")
        host.step("tap:09:20")
        assertShows("Booked", "Booked Monday 09:20")
        // Back returns to the schedule without the booked 09:20, and 09:40 now shows.
        host.step("back")
        assertShows("09:00", "09:40")
        assertFalse("a booked time is no longer offered", "09:20" in host.texts())
    }

    /** Another user books the time on their phone, as the stand-in's own book call does. */
    private fun bookedElsewhere(vararg slots: String) = slots.forEach { slot ->
        val url = URL("https://clinic-main.example/api/flex/booking/book?slot=" + URLEncoder.encode(slot, "UTF-8"))
        (url.openConnection() as HttpURLConnection).run {
            // Each slot, such as Wednesday 08:15 with its space URL-encoded, is posted once.
            // Reading responseCode sends the request, and the answer must be 200.
            requestMethod = "POST"
            assertEquals(200, responseCode)
            disconnect()
        }
    }

    @Test
    fun theBottomButtonShowsLaterDaysAndATakenTimeIsRefused() {
        startBooking()
        host.step("tap:Later times")
        assertShows("Wednesday", "08:15")
        assertFalse("Monday" in host.texts())
        bookedElsewhere("Wednesday 08:15")
        // The time was booked after the schedule showed, so it is still offered and the tap gets
        // the refusal dialog.
        host.step("tap:08:15")
        assertShows("Time taken", "Someone booked that time. Pick another one.")
        host.step("tap:OK")
        assertShows("Book a time")
    }

    @Test
    fun anEmptyScheduleShowsItsDialog() {
        // These seven times are booked before start, so the schedule opens with its empty dialog.
        bookedElsewhere("Monday 09:00", "Monday 09:20", "Monday 09:40", "Monday 10:00", "Tuesday 13:00", "Tuesday 13:30", "Wednesday 08:15")
        startBooking()
        assertShows("No free times", "All times are booked. Try again later.", "Try again", "Close")
        host.step("tap:Close")
        // Close leaves the booking node.
        assertFalse("Book a time" in host.texts())
    }

    /** The booking's schedule calls answered with these configs (ScheduleConfig's JSON) in turn, then the last one. */
    private fun scheduleAnswers(vararg configs: String) {
        // calls is shared by the handler across requests, and minOf clamps the index. With two
        // configs, the first call gets configs[0] and every later call gets configs[1].
        var calls = 0
        backend.route("POST /api/flex/booking/schedule") { Answer.ok(JsonParser.parseString(configs[minOf(calls++, configs.lastIndex)])) }
    }

    /**
     * A one-day schedule with a single 09:00 slot that finishes, plus a tracking event for when
     * the day shows.
     */
    private val monday = """{"schedule": {"title": "Free times", "days": [{"title": "Monday",
        "snowplow_event": {"category": "schedule", "action": "day-shown", "label": "Monday"},
        "components": [{"type": "hour", "title": "09:00", "slots": [{"text": "09:00", "navigation": {"type": "finish"}}]}]}]}}"""

    @Test
    fun backFromTheEmptyScheduleNavigationShowsTheScheduleOnce() {
        // The first answer sends the user forward to a non-revisitable screen. The second, monday,
        // is what any later schedule call gets.
        scheduleAnswers("""{"empty_schedule_navigation": {"type": "forward", "node": {"type": "screen", "id": "none", "title": "Booking",
            "revisitable": false, "visible_navbar": true, "screen": {"parts": [{"type": "title", "id": "none-title", "title": "All times are booked"}]}}}}""", monday)
        startBooking()
        assertShows("All times are booked")
        // Back brings the schedule's view back with its kept view model: the navigation already run is not run again.
        host.step("back")
        assertShows("Monday", "09:00")
        assertFalse("the old navigation is not run again", "All times are booked" in host.texts())
    }

    @Test
    fun aDayIsTrackedWhenItShows() {
        val tracked = CopyOnWriteArrayList<String>()
        // Records each tracking hit's se_ca, se_ac and se_la query values as
        // category/action/label, to match against the day's event.
        backend.route("GET /i") { call -> tracked.add("${call.query["se_ca"]}/${call.query["se_ac"]}/${call.query["se_la"]}"); Answer.ok(JsonObject()) }
        scheduleAnswers(monday)
        startBooking()
        assertShows("Monday", "09:00")
        // wait:1 lets the tracking hit go out before the check.
        host.step("wait:1")
        assertTrue(tracked.toString(), "schedule/day-shown/Monday" in tracked)
    }
}
