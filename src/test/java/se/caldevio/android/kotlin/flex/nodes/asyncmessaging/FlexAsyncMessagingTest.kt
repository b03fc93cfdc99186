/*
 * Tests a flex messaging node. Typing sends typing updates, and sending adds a message and clears
 * the field. A failed send keeps the text and shows an error. A gallery photo is uploaded, listed
 * as an attachment, and then sent. Every POST and GET under /api/flex/ is wrapped so it is
 * recorded before going on to the backend's answer, and the tests assert which calls went out.
 */
package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import android.view.View
import android.widget.EditText
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.backend.Backend
import se.caldevio.backend.Backend.Answer

class FlexAsyncMessagingTest : AppTest() {

    private fun assertShows(vararg texts: String) =
        assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    /** The flex calls the app made ("<method> <path>"), with the typing updates' texts. */
    private val calls = CopyOnWriteArrayList<String>()

    /**
     * Must run before host.start so the wrappers see every call. Each handler passes the call on
     * to the Route that backend.route returned. The lateinit lets the handler reach that Route
     * even though it is assigned after the lambda is built, and !! fails the test if none came
     * back.
     */
    private fun startConversation() {
        for (method in listOf("POST", "GET")) {
            lateinit var flex: Backend.Route
            flex = backend.route("$method /api/flex/") { call ->
                calls.add("$method ${call.path}" + (call.body.get("message")?.takeIf { call.path.endsWith("/typing") }?.let { " ${it.asString}" } ?: ""))
                flex.answer(call)
            }!!
        }
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/messaging")
    }

    @Test
    fun aSentMessageJoinsTheConversation() {
        startConversation()
        assertShows("0 messages")
        host.step("type:sendTextView=Hello doctor")
        // The typing update goes out at once, and once more when its debounce time has passed.
        assertEquals(listOf("POST /api/flex/messaging/typing Hello doctor"), calls.filter { "typing" in it }.distinct())
        // The count, rather than the distinct list above, shows that the same typing text went out
        // twice.
        assertEquals(2, calls.count { "typing" in it })
        host.step("tap:sendButton")
        assertShows("1 messages")
        // A successful send clears the input field.
        assertEquals("", host.top!!.findViewById<EditText>(R.id.sendTextView).text.toString())
    }

    @Test
    fun aFailedSendKeepsTheTextAndShowsTheError() {
        // The 503 route is registered before startConversation wraps the flex routes.
        backend.route("POST /api/flex/messaging/send") { Answer.error(503, "down", "Down", "Try later") }
        startConversation()
        host.step("type:sendTextView=Hello doctor")
        host.step("tap:sendButton")
        assertEquals(View.VISIBLE, host.top!!.findViewById<View>(R.id.errorTextView).visibility)
        assertEquals("Hello doctor", host.top!!.findViewById<EditText>(R.id.sendTextView).text.toString())
        // The count stays at zero because the failed message is not added.
        assertShows("0 messages")
    }

    @Test
    fun aPhotoFromTheGalleryIsUploadedAndSentInTheConversation() {
        startConversation()
        host.step("tap:addAttachmentsButton")
        host.step("tap:Photo library")
        // The photo step answers the gallery pick, and the upload goes out before anything is
        // sent.
        host.step("photo")
        assertTrue(calls.toString(), "POST /api/flex/messaging/upload" in calls)
        assertEquals(View.VISIBLE, host.top!!.findViewById<View>(R.id.attachmentsRecyclerView).visibility)
        host.step("tap:sendButton")
        assertShows("1 messages")
        // After sending, the attachment list is hidden again and the message's photo is fetched by
        // GET.
        assertEquals(View.GONE, host.top!!.findViewById<View>(R.id.attachmentsRecyclerView).visibility)
        assertTrue(calls.toString(), calls.any { it.startsWith("GET /api/flex/messaging/photo/") })
    }
}
