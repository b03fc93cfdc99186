/*
 * Declares callback-based payment calls: fetching an ephemeral key, charging a source, and polling
 * a source's status, each reporting failure through an APIError callback.
 */
package se.caldevio.android.kotlin.payment.api

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.api.model.APIError

interface StripeAPI {

    fun fetchEphemeralKey(apiVersion: String, success: (String) -> Unit, error: (APIError) -> Unit)

    fun charge(
        sourceId: String,
        sourceToSave: String?,
        payload: JsonObject?,
        success: () -> Unit,
        error: (APIError) -> Unit
    )

    fun status(
        sourceId: String,
        success: (source: String, status: String) -> Unit,
        error: (APIError) -> Unit
    )

}
