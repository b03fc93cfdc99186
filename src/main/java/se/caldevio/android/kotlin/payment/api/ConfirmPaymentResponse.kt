/*
 * Holds the intent_status field parsed from a confirm-payment response.
 */
package se.caldevio.android.kotlin.payment.api

import com.google.gson.annotations.SerializedName

internal data class ConfirmPaymentResponse(
    @SerializedName("intent_status")
    val intentStatus: String
)
