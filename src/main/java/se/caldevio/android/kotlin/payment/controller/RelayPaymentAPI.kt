/*
 * Posts a ready-made JSON payload to a caller-given URL and reports only success or the APIError,
 * ignoring any response body.
 */
package se.caldevio.android.kotlin.payment.controller

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError

internal class RelayPaymentAPI {
    fun post(
        url: String,
        payload: JsonObject,
        success: () -> Unit,
        error: (APIError) -> Unit
    ) {
        HTTP.post(url)
            .body(payload)
            .request({
                success()
            }, {
                error(it)
            })
    }
}
