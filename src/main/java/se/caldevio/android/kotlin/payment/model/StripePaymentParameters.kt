package se.caldevio.android.kotlin.payment.model

import com.google.gson.JsonObject

/**
 * Parameters of the legacy Stripe Sources payment (StripeController): the amount in hundredths of
 * the currency unit (Long, as SourceParams.createThreeDSecureParams takes it), the publishable
 * key, the payload relayed to the charge call and the Adjust purchase reported on success.
 */
data class StripePaymentParameters(
    val centesimalValue: Long,
    val publishableKey: String,
    val relayPayload: JsonObject?,
    val adjustPurchase: AdjustPurchaseParameters
)
