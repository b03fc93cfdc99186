package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.backend.Backend.Answer

class FlexAsyncMessagingTest : AppTest() {

    private fun assertShows(vararg texts: String) =
        assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    private fun startConversation() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/messaging")
    }

    @Test
    fun aSentMessageJoinsTheConversation() {
        startConversation()
        assertShows("0 messages")
        host.step("type:sendTextView=Hello doctor")
        host.step("tap:sendButton")
        assertShows("1 messages")
        assertEquals("", host.top!!.findViewById<EditText>(R.id.sendTextView).text.toString())
    }

    @Test
    fun aFailedSendKeepsTheTextAndShowsTheError() {
        backend.route("POST /api/flex/messaging/send") { Answer.error(503, "down", "Down", "Try later") }
        startConversation()
        host.step("type:sendTextView=Hello doctor")
        host.step("tap:sendButton")
        assertEquals(View.VISIBLE, host.top!!.findViewById<View>(R.id.errorTextView).visibility)
        assertEquals("Hello doctor", host.top!!.findViewById<EditText>(R.id.sendTextView).text.toString())
        assertShows("0 messages")
    }
}
