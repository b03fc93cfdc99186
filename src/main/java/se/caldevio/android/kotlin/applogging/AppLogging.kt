/*
 * Buffers app log entries in local storage and uploads them in batches on IO coroutines. Each
 * storage write runs in its own coroutine that holds the shared mutex, so writes never overlap and
 * callers never wait for them. send uploads only while a session id exists and replaces any
 * earlier send job. It removes the batch once the server call returns, and queues failed entries
 * again until their retries run out.
 */
package se.caldevio.android.kotlin.applogging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import se.caldevio.android.kotlin.applogging.api.LogBatchAPI
import se.caldevio.android.kotlin.applogging.api.toLogRequest
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.storage.Storage
import kotlin.coroutines.CoroutineContext

/**
 * With 3, a log can be posted four times, at attempts 0, 1, 2 and 3. If the send at attempt 3
 * fails, the log is dropped.
 */
private const val SEND_RETRIES = 3

object AppLogging : CoroutineScope {

    /**
     * This context has no Job, so each launch is independent and the scope as a whole is never
     * cancelled.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO

    private var sendJob: Job? = null

    internal val logsStorage = LogsStorage(Storage(), "app_logging")

    /**
     * This should be used for purposes of keeping data serial in our local storage
     * to avoid corruption of the data
     */
    internal val mutex = Mutex()

    internal val logBatchAPI = LogBatchAPI()

    /**
     * A null level becomes INFO, and the call returns the Job of the queued write.
     */
    fun log(message: String,
            level: LogsStorage.Log.Level? = null,
            loggerName: String? = null) =
        log(LogsStorage.Log(level ?: LogsStorage.Log.Level.INFO, message, loggerName))

    private fun log(log: LogsStorage.Log) = launchWithLock { logsStorage.add(log) }

    fun get() = logsStorage.get()

    fun send() {
        if(!Session.instance.hasSessionId()) {
            return
        }

        // Cancels the previous send coroutine if it is still running.
        sendJob?.cancel()
        sendJob = launch {
            val logsToSend = get()
            if(logsToSend.isEmpty()) {
                return@launch
            }

            // Both callbacks remove the batch. On failure, entries below SEND_RETRIES come back as
            // copies with one more attempt, so 2 becomes 3.
            logBatchAPI.create(logsToSend.map { it.toLogRequest() }, {
                launchWithLock {
                    logsStorage.delete(logsToSend)
                }
            }, { _ ->
                // Delete failed batch of logs
                launchWithLock {
                    logsStorage.delete(logsToSend)
                }
                // Retry failed batch (if the limit of retries isn't reached)
                val logsToRetry = logsToSend
                    .filter { it.reSendAttempts < SEND_RETRIES }
                    .map { it.copy(reSendAttempts = it.reSendAttempts + 1) }
                launchWithLock {
                    logsStorage.add(logsToRetry)
                }
            })
        }
    }

    /**
     * The action runs later on IO, and the returned Job is the only handle to it.
     */
    private fun launchWithLock(action: () -> Unit) = launch {
        mutex.withLock(action = action)
    }
}
