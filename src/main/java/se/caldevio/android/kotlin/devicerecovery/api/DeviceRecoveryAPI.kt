/*
 * Fetches the user's device recovery status and posts recovery requests through the shared HTTP
 * client. Results come back through success and error callbacks rather than return values.
 */
package se.caldevio.android.kotlin.devicerecovery.api

import com.google.gson.JsonObject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.devicerecovery.model.DeviceRecoveryWaitingState

internal object DeviceRecoveryAPI {

    private const val statusEndpoint = "/api/user/recovery/status"

    fun getDeviceRecoveryStatus(success: (DeviceRecoveryWaitingState) -> Unit, error: (error: APIError) -> Unit) {
        HTTP.get(statusEndpoint)
            .request(JsonObject::class.java, {
                try {
                    // A missing status field, or a status string that matches no enum value,
                    // throws here, and the catch below reports it as an APIError.
                    val status = DeviceRecoveryWaitingState.Status.from(it["status"].asString) ?: DeviceRecoveryWaitingState.Status.NONE
                    // A JSON null message becomes a Kotlin null.
                    val message = if (it["message"].isJsonNull) null else it["message"].asString
                    success(DeviceRecoveryWaitingState(status, message))
                } catch (e: Exception) {
                    error(APIError.fromError(e))
                }
            }, {
                error(it)
            })
    }

    fun postDeviceRecoveryRequest(endpoint: String, request: Any, success: () -> Unit, error: (error: APIError) -> Unit) {
        HTTP.post(endpoint)
            .body(request)
            .connectTimeout(30)
            .request({
                success()
            }, {
                error(it)
            })
    }
}
