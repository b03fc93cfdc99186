/*
 * Checks that the app posts its push token to the backend together with the notification state:
 * once when a returning user reaches the main screen, and again when the messaging service gets a
 * new token. A route registered before start records each posted body with its notifications-state
 * header, and the assertions read that list after the host settles.
 */
package se.caldevio.android.kotlin.firebase

import android.app.NotificationManager
import android.content.Context
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.caldevio.android.AppTest
import se.caldevio.backend.Backend.Answer

class PushTokenTest : AppTest() {

    /**
     * Each entry pairs a posted JSON body with its X-Client-Notifications-State header, or null
     * when that header is missing.
     */
    private val posted = CopyOnWriteArrayList<Pair<JsonObject, String?>>()

    /**
     * Must be called before host.start so the first registration is captured, and answers every
     * post with an empty object.
     */
    private fun recordTokens() = backend.route("POST /api/view/push-token") { call ->
        posted.add(call.body to call.header("X-Client-Notifications-State"))
        Answer.ok(JsonObject())
    }

    @Test
    fun theMainScreenRegistersTheDevicesTokenWithTheUser() {
        recordTokens()
        returningUser()
        host.start()
        host.settle(2000, minimum = true)
        // single() fails on zero posts or on more than one, so this also rules out a duplicate
        // registration.
        assertEquals(posted.toString(), host.pushToken, posted.single().first.get("token").asString)
        assertTrue(posted.single().first.get("pub_key").asString.isNotEmpty())
        assertEquals("enabled", posted.single().second)
    }

    @Test
    fun aNewTokenIsRegisteredWithTheNotificationState() {
        recordTokens()
        returningUser()
        host.start()
        val app = RuntimeEnvironment.getApplication()
        // Notifications are turned off after start, so the state sent with the new token should be
        // disabled rather than the enabled sent at start.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        // Builds and creates the service directly and calls onNewToken, as the messaging library
        // does on a token refresh.
        Robolectric.buildService(PushMessagingService::class.java).create().get().onNewToken("token-2")
        host.settle(2000, minimum = true)
        // last() rather than single(), since the registration made at start can also be in the
        // list.
        assertEquals(posted.toString(), "token-2", posted.last().first.get("token").asString)
        assertEquals("disabled", posted.last().second)
    }
}
