/*
 * Holds the outcome of a payment-intent attempt: its id, status, client secret and an action URL.
 * Gson can fill it from JSON keyed by the snake_case names in the SerializedName annotations, and
 * Parcelable lets it pass between Android components.
 */
package se.caldevio.android.kotlin.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StripePIPaymentAttemptResult(
    @SerializedName("payment_intent_id") val paymentIntentId: String,
    @SerializedName("intent_status") val intentStatus: String,
    @SerializedName("client_secret") val clientSecret: String,
    @SerializedName("confirm_required_action_url") val confirmRequiredActionUrl: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the reads in createFromParcel, because a Parcel stores values
        // by position, not by name.
        with(dest) {
            writeString(paymentIntentId)
            writeString(intentStatus)
            writeString(clientSecret)
            writeString(confirmRequiredActionUrl)
        }
    }

    class Creator : Parcelable.Creator<StripePIPaymentAttemptResult> {
        /**
         * The four strings are read in the order they were written: id, status, secret, URL.
         */
        override fun createFromParcel(parcel: Parcel) = StripePIPaymentAttemptResult(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<StripePIPaymentAttemptResult>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StripePIPaymentAttemptResult> = Creator()
    }
}
