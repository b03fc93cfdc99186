/*
 * Drives the backend side of a payment-intent flow: fetching an ephemeral key, asking a
 * caller-supplied URL to create a payment intent, confirming an intent after a required action,
 * and setting the customer's default payment method. Each call builds a small JSON body, sends it
 * through the shared HTTP helper and hands the parsed result or the APIError to the given
 * callbacks.
 */
package se.caldevio.android.kotlin.payment.api

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.payment.model.StripePIPaymentAttemptResult

internal class StripePIAPI {

    fun fetchEphemeralKey(
        apiVersion: String,
        success: (String) -> Unit,
        error: (APIError) -> Unit
    ) {
        val obj = JsonObject()
        obj.addProperty("api_version", apiVersion)

        HTTP.post("/api/payment/stripe/customer/modify")
            .body(obj)
            .request(JsonObject::class.java, {
                try {
                    // Any exception while reading ephemeral_key is logged remotely and turned into
                    // APIError.unknown.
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

    fun createPaymentIntent(
        paymentMethodId: String,
        saveCard: Boolean,
        relayPayload: JsonObject,
        attemptUrl: String,
        returnUrl: String,
        success: (StripePIPaymentAttemptResult) -> Unit,
        error: (APIError) -> Unit
    ) {
        val obj = JsonObject()
        obj.addProperty("payment_method_id", paymentMethodId)
        obj.addProperty("save_card", saveCard)
        obj.addProperty("return_url", returnUrl)
        // The relay payload is nested whole under relay_payload rather than merged into the
        // top-level body.
        obj.add("relay_payload", relayPayload)

        // The endpoint comes from the caller, so this request has no fixed path here.
        HTTP.post(attemptUrl)
            .body(obj)
            .request(StripePIPaymentAttemptResult::class.java, {
                success(it)
            }, {
                error(it)
            })
    }

    fun confirmPaymentIntent(
        intentId: String,
        confirmRequiredActionUrl: String,
        success: (ConfirmPaymentResponse) -> Unit,
        error: (APIError) -> Unit
    ) {

        val obj = JsonObject()
        obj.addProperty("intent_id", intentId)

        // Posts only intent_id; the reply's intent_status reaches success as a
        // ConfirmPaymentResponse.
        HTTP.post(confirmRequiredActionUrl)
            .body(obj)
            .request(ConfirmPaymentResponse::class.java, {
                success(it)
            }, {
                error(it)
            })
    }

    fun updateCustomerPaymentMethod(
        paymentMethodId: String,
        success: () -> Unit,
        error: (APIError) -> Unit
    ) {
        val obj = JsonObject()
        obj.addProperty("payment_method_id", paymentMethodId)

        HTTP.put("/api/payment/stripe/customer/payment_method/default")
            .body(obj)
            .request(JsonObject::class.java, {
                success()
            }, {
                error(it)
            })
    }

}
