/*
 * Runs a relay payment by posting the saved payload and forwarding the outcome to a
 * PaymentControllerListener.
 */
package se.caldevio.android.kotlin.payment.controller

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.payment.model.AdjustPurchaseParameters
import se.caldevio.android.kotlin.payment.model.PaymentControllerListener

internal class RelayPaymentController(val listener: PaymentControllerListener) {
    private val api = RelayPaymentAPI()

    internal data class PaymentParameters(
        val saveUrl: String,
        val payload: JsonObject,
        val adjustPurchase: AdjustPurchaseParameters
    )

    fun launch(paymentParameters: PaymentParameters): Boolean {
        // The listener hears the update before the request is sent; on success it receives the
        // adjustPurchase parameters.
        listener.onPaymentUpdate(true)

        api.post(
            paymentParameters.saveUrl,
            paymentParameters.payload,
            success = {
                listener.onPaymentSuccess(paymentParameters.adjustPurchase)
            },
            error = {
                listener.onError(it)
            }
        )

        // Returns true in every case, before the request has finished.
        return true
    }

}
