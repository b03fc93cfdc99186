/*
 * Drives the app end to end under Robolectric. Each test signs in a returning user, may reroute
 * calls on the fake backend, starts the host, then steps through taps, typing, links and waits,
 * and checks the texts and views of the top activity. Routes that shape what a screen fetches,
 * including those set by homeShows, are installed before host.start() in every test that uses
 * them, so the first fetch already gets them. Fixture screens come from screen(), which reads and
 * parses the JSON file again on each call, so a test can edit the tree it gets back and serve it
 * with backend.route.
 */
package se.caldevio.android.kotlin.screen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Test
import android.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.FileInputStream
import android.Manifest
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import se.caldevio.android.kotlin.screen.playground.PlaygroundScreenActivity
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.kotlin.activity.MainActivity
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
        // The route's lambda captures this var, so setting it to false later changes the next
        // answer without routing the call again.
        var down = true
        backend.route("GET /api/view/screen/home") {
            // While down, each fetch gets a 503 error; after that it gets the details fixture,
            // whose texts include "Opening hours", and the last assertion waits for that text.
            if (down) Answer.error(503, "unavailable", "Down", "Try later") else Answer.ok(screen("details"))
        }
        host.start()
        assertTrue(host.texts().toString(), "Try again" in host.texts())

        // Flipped before the tap so that the retried fetch is the one that gets the ok answer.
        down = false
        host.step("tap:Try again")
        assertTrue(host.texts().toString(), "Opening hours" in host.texts())
    }

    @Test
    fun aViewActionOpensAFormWhoseInputsAreCheckedBeforeTheyAreSent() {
        returningUser()
        host.start()
        host.step("tap:Tell us how you feel")
        assertEquals(ScreenActivity::class.java, host.top?.javaClass)

        // Sent empty: each input shows its validator's message, and nothing goes to the server.
        host.step("tap:Send")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Please describe your symptoms", "Choose one")))

        // The step's text before '=' names the field, here by a view id, and the text after it is
        // typed in.
        host.step("type:editText=Headache")
        host.step("tap:No fever")
        host.step("tap:Send")
        // The submit's answer echoes the typed symptom back in this text.
        assertTrue(host.texts().toString(), "We got: Headache" in host.texts())

        // The thanks screen's tab_badge_update has the main screen fetch the badge again: one more unread message.
        host.step("tap:Close")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        // The home screen showed 2 unread messages, so the badge fetched again after the thanks
        // screen should now read 3.
        assertTrue(host.texts().toString(), "3" in host.texts())
    }

    @Test
    fun anEmptyFieldInTheBottomPanelIsNotSent() {
        returningUser()
        // The form with its symptoms field in the bottom panel, and its Send button (a blocks button) among the parts.
        val form = screen("form").asJsonObject
        val parts = form.getAsJsonArray("parts")
        // first() throws if the form fixture has no part with this id, so the fixture must keep
        // "feeling-part".
        val feeling = parts.first { it.asJsonObject["id"].asString == "feeling-part" }
        parts.remove(feeling)
        form.add("bottom_panel", JsonObject().apply { add("parts", JsonArray().apply { add(feeling) }) })
        // The button is borrowed from the profile fixture's "profile-password" part, and its title
        // and action are replaced so that it sends the form like the bottom action does.
        val send = screen("profile").asJsonObject.getAsJsonArray("parts").first { it.asJsonObject["id"].asString == "profile-password" }
        send.asJsonObject.getAsJsonObject("content").apply {
            addProperty("title", "<text><span size='16'>Send</span></text>")
            add("action", form.getAsJsonObject("bottom_action")["action"])
        }
        parts.add(send)
        // Serves the edited tree in place of the form file for every later fetch of this screen.
        backend.route("GET /api/view/screen/form") { Answer.ok(form) }
        var sent = 0
        // Counts every submit that reaches the server; the test needs this to stay at 0, so the
        // empty field in the bottom panel must stop the submit before any request goes out.
        backend.route("POST /api/view/screen/form/submit") { sent++; Answer.error(400, "invalid_input", "Missing answer", "Tell us how you feel.") }
        host.start()
        host.step("tap:Tell us how you feel")
        // Only the radio answer is given, and the symptoms field is left empty.
        host.step("tap:No fever")
        host.step("tap:Send")
        assertEquals(0, sent)
    }

    @Test
    fun aFieldRedrawnAfterAFailedSubmitShowsOnlyItsOwnLabel() {
        returningUser()
        host.start()
        host.step("tap:Tell us how you feel")
        // The typed value has no '@', so the e-mail field's rule rejects it on each send.
        host.step("type:E-mail for the answer=kim.at.example")
        // Sent twice: the second redraw binds the fields to views that showed other parts.
        host.step("tap:Send")
        // A second send, made after the first failed, redraws the form again.
        host.step("tap:Send")
        assertTrue(host.texts().toString(), "Not an e-mail address" in host.texts())
        // Only the symptoms field has a label; the e-mail field shows none.
        assertEquals(host.texts().toString(), 1, host.texts().count { it == "Symptoms" })
    }

    @Test
    fun aPhoneNumberAndAnUploadedPictureAreCheckedAndSavedWithAFlexSubmit() {
        returningUser()
        host.start()
        host.step("tap:Profile")
        host.step("tap:Save")
        assertTrue(host.texts().toString(), "Enter your phone number" in host.texts())

        // The country code button shows "+00" before a country is chosen; picking Albania changes
        // it to "+355".
        host.step("tap:+00")
        host.step("tap:Albania")
        assertTrue(host.texts().toString(), "+355" in host.texts())
        host.step("type:editText=701234567")

        // A picture from the phone's photo library, uploaded as soon as it is picked.
        host.step("tap:Add a picture")
        // The picture source is a list dialog, so it is chosen through chooseInDialog and not with
        // a tap step.
        chooseInDialog("Photo library")
        // A content URI that the app will read; the shadow content resolver hands it the bytes of
        // the JPEG below.
        val picked = Uri.parse("content://media/picker/0/1")
        // A 40×30 bitmap, compressed as a JPEG at quality 90 into a temp file, is the picture the
        // app reads and uploads.
        val photo = File.createTempFile("photo", ".jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(picked, FileInputStream(photo))
        // Delivers RESULT_OK with the URI as the result of the pending picker, which starts the
        // upload.
        host.answer(Activity.RESULT_OK, Intent().setData(picked))

        host.step("tap:Save")
        // The save's answer reports the full number, joined from the chosen code and the typed
        // digits, and the count of uploaded pictures.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Phone: +355 701234567", "Pictures: 1")))
    }

    @Test
    fun anActionListsHttpActionReloadsTheScreenAndOneThatFailsShowsTheServersError() {
        returningUser()
        host.start()
        host.step("tap:Messages")
        // A message's action list, whose first choice is the http action.
        host.step("tap:Your results are in.")
        assertTrue(host.texts().toString(), "The doctor has read them." in host.texts())
        host.step("tap:Mark all as read")
        assertTrue(host.texts().toString(), "0 unread" in host.texts())

        // Routed only after the first success, so the second tap's POST fails with 400 and the
        // screen has to show the error's message.
        backend.route("POST /api/view/messages/read") { Answer.error(400, "failed", "Not now", "Could not mark them read") }
        host.step("tap:Mark all as read")
        assertTrue(host.texts().toString(), "Could not mark them read" in host.texts())
    }

    @Test
    fun aLiveScreenIsReplacedByWhatTheServerSendsOverItsWebSocket() {
        returningUser()
        host.start()
        host.step("tap:Waiting room")
        // Gives the socket time to push the replacing screen before the texts are read.
        host.step("wait:3")
        assertTrue(host.texts().toString(), "A doctor is ready for you" in host.texts())
    }

    @Test
    fun theMicrophoneCheckHearsTheRecorderAndTellsTheUser() {
        returningUser()
        // Granted up front, so the check reads the recorder at once and shows no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The phone's microphone: a voice at half the full scale.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // Every requested sample is set to 16384, half of the 16-bit full scale of 32768,
                // and the full size is reported as read.
                audioData.fill(16384, offsetInShorts, offsetInShorts + sizeInShorts)
                return sizeInShorts
            }
        })
        host.start()
        host.step("tap:Test your microphone")
        // Lets the check read some audio before its verdict is asserted.
        host.step("wait:1")
        assertTrue(host.texts().toString(), "We can hear you" in host.texts())
        // Only the positive message may show, not both of them.
        assertTrue(host.texts().toString(), "We cannot hear you" !in host.texts())
    }

    @Test
    fun aSpringDetailsActionOpensTheDetailsScreen() {
        returningUser()
        host.start()
        host.step("tap:Opening hours")
        assertEquals(SpringDetailsActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Every day 7–22" in host.texts())
    }

    @Test
    fun thePlaygroundLinkDrawsTheLocalScreen() {
        returningUser()
        host.start()
        // The local file is written before the link is delivered; the details text on screen shows
        // that the playground screen was drawn from it.
        File(RuntimeEnvironment.getApplication().filesDir, "playground.screen.json").writeText(screen("details").toString())
        // Hands the app a VIEW intent with the playground link, as a link opened from outside
        // would be.
        host.deliver(Intent(Intent.ACTION_VIEW, Uri.parse("caldevio://playground_screen")))
        assertEquals(PlaygroundScreenActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Every day 7–22" in host.texts())
    }

    @Test
    fun aBadgedImageWithoutALabelOfItsOwnIsDescribedByItsBadge() {
        returningUser()
        // A single card whose five_column row has a leading image with a badge that carries an
        // accessibility_label, and no label of the image's own.
        homeShows("""{"type": "card", "id": "inbox", "items": [{"type": "five_column", "id": "row-inbox", "margins": {}, "columns": {
            "leading": {"vertical_alignment": "center", "vertical_offset": 0, "content": {"type": "image", "size": {"width": 32, "height": 32},
              "image": {"url": "https://clinic-main.example/images/tab.png"}, "badge": {"text": "<text><span size='10'>3</span></text>", "accessibility_label": "3 unread"}}},
            "center": {"content": {"type": "text", "text": "<text><span size='16'>Inbox</span></text>"}}}}]}""")
        host.start()
        val found = ArrayList<View>()
        // Searches content descriptions, not shown text; single() fails if no view or more than
        // one view carries this description.
        host.top!!.window.decorView.findViewsWithText(found, "3 unread", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        assertEquals("3 unread", found.single().contentDescription)
    }

    @Test
    fun aSeparatorWithoutTextShowsNoLines() {
        returningUser()
        // The separator's text is empty; the assertion below fails if either of its lines is
        // shown.
        homeShows("""{"type": "title", "id": "hello", "title": "Hello"}""", """{"type": "separator", "id": "gap", "text": "", "height": 24}""")
        host.start()
        assertFalse(host.top!!.findViewById<View>(R.id.first_line).isShown || host.top!!.findViewById<View>(R.id.second_line).isShown)
    }

    @Test
    fun anArcScoreBarFillsTheShareOfItsRangeAboveTheMinimumWithItsStrokeWidth() {
        returningUser()
        // With min 50, max 100 and score 75, (75 − 50) / (100 − 50) = 0.5, so half the arc is
        // filled.
        homeShows("""{"type": "arc_score_bar", "id": "score", "min_score": 50, "max_score": 100, "score": 75, "stroke_width": 20,
            "secondary_color": "#DDDDDD", "progress_color": "#2E7DA0", "height": 120}""")
        host.start()
        val bar = host.top!!.findViewById<View>(R.id.arcProgressBar)
        // Draws the laid-out bar into a bitmap of its own size so single pixels can be read back.
        val drawn = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888).also { bar.draw(Canvas(it)) }
        // Half the range: the arc (from lower left, clockwise) is filled at its left and empty at its right, 2 dp in
        // from the view's edges, which only a 20 dp stroke reaches.
        assertEquals(Color.parseColor("#2E7DA0"), drawn.getPixel(6, bar.height / 2))
        // The same depth from the right edge lies in the unfilled half, which is drawn in the
        // secondary color.
        assertEquals(Color.parseColor("#DDDDDD"), drawn.getPixel(bar.width - 6, bar.height / 2))
    }

    /** The main screen's home tab shows these parts alone. */
    private fun homeShows(vararg parts: String) {
        // Joins the given parts with commas into the parts array of a home screen, and routes
        // every home fetch to it; it has to be called before host.start().
        backend.route("GET /api/view/screen/home") { Answer.ok(JsonParser.parseString("""{"screen_name": "home", "parts": [${parts.joinToString()}]}""")) }
    }

    /** Taps an item of the list dialog on top (a tap on its row text reaches no item listener). */
    private fun chooseInDialog(item: String) {
        // Casts the latest dialog, so the dialog on top has to be an AlertDialog.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds the row by the adapter item's toString(); first() throws if no item matches.
        val position = (0 until list.count).first { list.adapter.getItem(it).toString() == item }
        // Fires the list's item click listener with the row's view, position and id, as a real tap
        // on the row would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position))
        // Lets the host run the work the choice started before the test goes on.
        host.settle(5_000)
    }

    /**
     * Reads screens/<name>.json under the directory named by the backend.data system property.
     */
    private fun screen(name: String) =
        JsonParser.parseString(File(System.getProperty("backend.data"), "screens/$name.json").readText())
}
