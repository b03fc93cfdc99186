/*
 * Sends a batch of log entries to the server as the body of one POST request. Gson annotations map
 * the field names to the keys the server reads.
 */
package se.caldevio.android.kotlin.applogging.api

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError

class LogBatchAPI {

    data class Log(
        val level: String,
        val message: String?,
        @SerializedName("logger_name")
        val loggerName: String?,
        @SerializedName("@timestamp")
        val timestamp: String
    )

    data class LogBatchRequest(
        @SerializedName("logs")
        val logs: List<Log>
    )

    /**
     * The request's success and failure are turned into the two callbacks. Every failure is
     * reported as APIError.unknown, so no detail from the request reaches the caller.
     */
    fun create(logs: List<Log>, success: () -> Unit, error: (APIError) -> Unit) {

        HTTP
            .post("/api/log/batch")
            .body(
                LogBatchRequest(logs)
            ).request(
                { success() },
                { error(APIError.unknown) }
            )
    }
}
