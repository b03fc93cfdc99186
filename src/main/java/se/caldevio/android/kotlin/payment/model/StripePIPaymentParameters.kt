/*
 * Bundles the inputs for a payment; of its fields, only defaultPaymentMethodId may be null.
 */
package se.caldevio.android.kotlin.payment.model

import com.google.gson.JsonObject

data class StripePIPaymentParameters(val defaultPaymentMethodId : String?, val centesimalValue : Int, val currency : String, val publishableKey : String, val relayPayload : JsonObject, val adjustPurchase : AdjustPurchaseParameters, val attemptUrl : String)
