/*
 * Checks that RemoteLog entries are kept in AppLogging's store and sent to the backend route POST
 * /api/log/batch. The route records each batch's messages in order. A sent entry leaves the store,
 * while an entry in a failed batch stays for the next send. receive must run before host.start so
 * that the route exists for any send.
 */
package se.caldevio.android.kotlin.applogging

import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.backend.Backend.Answer

class AppLoggingTest : AppTest() {

    /**
     * One list of messages per batch received, in order, counting failed batches as well.
     */
    private val batches = CopyOnWriteArrayList<List<String>>()

    private fun messages() = AppLogging.get().map { it.message }

    /**
     * The first failFirst calls get a 503 and the rest succeed; with failFirst = 1, call 1 fails
     * and call 2 succeeds.
     */
    private fun receive(failFirst: Int = 0) {
        val calls = AtomicInteger()
        backend.route("POST /api/log/batch") { call ->
            batches.add(call.body.getAsJsonArray("logs").map { it.asJsonObject.get("message").asString })
            // The counter is incremented before the comparison, so call numbers start at 1.
            if (calls.incrementAndGet() <= failFirst) Answer.error(503, "unavailable", "Down", "Try later")
            else Answer.ok(JsonObject())
        }
    }

    @Test
    fun logsAreKeptAndSentWhenTheAppComesToTheForeground() {
        receive()
        returningUser()
        host.start()
        RemoteLog.e("AppLoggingTest", "first problem")
        host.settle(500, minimum = true)
        // Any stored message that begins with the text counts.
        assertTrue(messages().toString(), messages().any { it!!.startsWith("first problem") })
        // The user leaves the app, then comes back to it.
        host.close()
        host.settle(1500, minimum = true)
        host.start()
        host.settle(1000, minimum = true)
        // Coming back to the foreground sent the entry, and its success removed it from the store.
        assertTrue(batches.toString(), batches.flatten().any { it.startsWith("first problem") })
        assertTrue(messages().toString(), messages().none { it!!.startsWith("first problem") })
    }

    @Test
    fun aFailedBatchIsKeptAndSentOnceMore() {
        receive(failFirst = 1)
        returningUser()
        host.start()
        host.settle(1000, minimum = true)
        // Drops any batches sent during start-up, so the counts below cover only the sends made
        // here.
        batches.clear()
        RemoteLog.w("AppLoggingTest", "kept problem")
        host.settle(500, minimum = true)
        AppLogging.send()
        host.settle(1000, minimum = true)
        // This one batch was answered with a 503.
        assertEquals(1, batches.size)
        // After the failure the entry is still stored exactly once.
        assertEquals(messages().toString(), 1, messages().count { it!!.startsWith("kept problem") })
        AppLogging.send()
        host.settle(1000, minimum = true)
        // The second send succeeds and carries the kept entry once, after which it is gone from
        // the store.
        assertEquals(batches.toString(), 1, batches.last().count { it.startsWith("kept problem") })
        assertTrue(messages().toString(), messages().none { it!!.startsWith("kept problem") })
    }
}
