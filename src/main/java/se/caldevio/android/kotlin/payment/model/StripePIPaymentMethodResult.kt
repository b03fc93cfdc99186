/*
 * Parcels a payment method id with a saveCard flag. Unlike its neighbours it is a plain class, so
 * it has no generated equals or copy.
 */
package se.caldevio.android.kotlin.payment.model

import android.os.Parcel
import android.os.Parcelable

class StripePIPaymentMethodResult (val paymentMethodId : String, val saveCard : Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(paymentMethodId)
            // saveCard is written as 1 or 0 after the id, matching createFromParcel's read order.
            writeInt(if (saveCard) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<StripePIPaymentMethodResult> {
        override fun createFromParcel(parcel: Parcel) = StripePIPaymentMethodResult(parcel.readString(), parcel.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<StripePIPaymentMethodResult>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StripePIPaymentMethodResult> = Creator()
    }
}
