package se.caldevio.android.kotlin.payment.controller

import android.content.Context
import android.content.Intent
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe

/**
 * Hands a payment authentication result back to the Stripe SDK, which reads the updated
 * PaymentIntent and answers through one of the two callbacks.
 */
class StripeSDKController(context: Context, publishableKey: String) {

    private val stripe = Stripe(context, publishableKey)

    /**
     * Returns false when the request code is not one of Stripe's; then neither callback runs.
     */
    fun onPaymentResult(
        requestCode: Int,
        data: Intent,
        onSuccess: (PaymentIntentResult) -> Unit,
        onError: (Exception) -> Unit
    ): Boolean {
        return stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) = onSuccess(result)

            override fun onError(e: Exception) = onError(e)
        })
    }
}
