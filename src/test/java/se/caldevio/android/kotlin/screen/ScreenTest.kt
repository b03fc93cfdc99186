package se.caldevio.android.kotlin.screen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.google.gson.JsonParser
import java.io.File
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.backend.Backend.Answer

class ScreenTest : AppTest() {

    @Test
    fun aServerScreenDrawsItsPartsAndSkipsAnUnknownOne() {
        returningUser()
        host.start()
        // title, attributed label, separator, box, box carousel, card rows with a button, chat bubble; the part of a
        // type this app does not know is left out and the rest still draws.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf(
            "Hello user@example.com", "How are you feeling today?", "You have 2 unread messages.", "Services",
            "Our clinics are open every day.", "Book a visit", "Tell us how you feel", "Open", "Opening hours",
            "A nurse answers within the hour.")))
        assertTrue(host.texts().none { "not known" in it })
    }

    @Test
    fun aScreenThatFailsToLoadShowsTheErrorScreenAndTriesAgain() {
        returningUser()
        var down = true
        backend.route("GET /api/view/screen/home") {
            if (down) Answer.error(503, "unavailable", "Down", "Try later") else Answer.ok(screen("details"))
        }
        host.start()
        assertTrue(host.texts().toString(), "Try again" in host.texts())

        down = false
        host.step("tap:Try again")
        assertTrue(host.texts().toString(), "Opening hours" in host.texts())
    }

    private fun screen(name: String) =
        JsonParser.parseString(File(System.getProperty("backend.data"), "screens/$name.json").readText())
}
