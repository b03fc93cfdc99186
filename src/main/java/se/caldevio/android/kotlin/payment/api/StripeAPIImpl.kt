/*
 * Implements StripeAPI over the shared HTTP helper, sending JSON bodies to fixed backend paths and
 * turning each response into either the success or the error callback. Transport failures pass
 * their APIError through unchanged, while responses that lack expected fields are mapped to
 * APIError.unknown.
 */
package se.caldevio.android.kotlin.payment.api

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.util.nullOrEmpty

internal class StripeAPIImpl : StripeAPI {

    override fun fetchEphemeralKey(apiVersion: String, success: (String) -> Unit, error: (APIError) -> Unit) {
        val obj = JsonObject()
        obj.addProperty("api_version", apiVersion)

        HTTP.post("/api/payment/stripe/customer/modify")
            .body(obj)
            .request(JsonObject::class.java, {
                try {
                    // Passes the serialized ephemeral_key element on; any exception while reading
                    // it is logged remotely and reported as APIError.unknown.
                    val s = it["ephemeral_key"].toString()
                    success(s)
                } catch (e: Exception) {
                    RemoteLog.e("STRIPE", "missing ephemeral key")
                    error(APIError.unknown)
                }
            }, {
                error(it)
            })
    }

    override fun charge(
        sourceId: String,
        sourceToSave: String?,
        payload: JsonObject?,
        success: () -> Unit,
        error: (APIError) -> Unit
    ) {
        // Properties are added to the caller's payload object itself, so that object carries the
        // source and card fields afterwards.
        val obj = payload ?: JsonObject()
        obj.addProperty("source", sourceId)
        obj.addProperty("card_source", sourceToSave)
        // save_card follows sourceToSave: for null, card_source is sent as JSON null and save_card
        // as false.
        obj.addProperty("save_card", sourceToSave != null)

        HTTP.post("/api/payment/stripe/charge")
            .body(obj)
            .request({
                success()
            }, {
                error(it)
            })
    }

    override fun status(
        sourceId: String,
        success: (source: String, status: String) -> Unit,
        error: (APIError) -> Unit
    ) {
        HTTP.get("/api/payment/stripe/source/status/$sourceId")
            .request(JsonObject::class.java, {
                // Missing or JSON-null fields become empty strings; for example, a status of null
                // yields "" and the error callback.
                val asString = it["source"]?.takeUnless { e -> e.isJsonNull }?.asString ?: ""
                val asString2 = it["status"]?.takeUnless { e -> e.isJsonNull }?.asString ?: ""

                if(!asString.nullOrEmpty() && !asString2.nullOrEmpty()) {
                    success(asString, asString2)
                } else {
                    error(APIError.unknown)
                }
            }, {
                error(it)
            })
    }

}
