package se.caldevio.android.kotlin.flex.nodes.schedule

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest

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
        host.step("back")
        assertShows("09:00", "09:40")
        assertFalse("a booked time is no longer offered", "09:20" in host.texts())
    }

    /** Another user books the time on their phone, as the stand-in's own book call does. */
    private fun bookedElsewhere(vararg slots: String) = slots.forEach { slot ->
        val url = URL("https://clinic-main.example/api/flex/booking/book?slot=" + URLEncoder.encode(slot, "UTF-8"))
        (url.openConnection() as HttpURLConnection).run {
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
        host.step("tap:08:15")
        assertShows("Time taken", "Someone booked that time. Pick another one.")
        host.step("tap:OK")
        assertShows("Book a time")
    }

    @Test
    fun anEmptyScheduleShowsItsDialog() {
        bookedElsewhere("Monday 09:00", "Monday 09:20", "Monday 09:40", "Monday 10:00", "Tuesday 13:00", "Tuesday 13:30", "Wednesday 08:15")
        startBooking()
        assertShows("No free times", "All times are booked. Try again later.", "Try again", "Close")
        host.step("tap:Close")
        assertFalse("Book a time" in host.texts())
    }
}
