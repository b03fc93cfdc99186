/*
 * Carries a card result (source id plus threeDSecure and saveCard flags) across Android Parcels.
 */
package se.caldevio.android.kotlin.payment.model

import android.os.Parcel
import android.os.Parcelable

data class StripeCardResult (val sourceId : String, val threeDSecure : Boolean, val saveCard : Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(sourceId)
            // Booleans travel as ints, 1 for true and 0 for false, and createFromParcel reads them
            // back in this same order.
            writeInt(if (threeDSecure) 1 else 0)
            writeInt(if (saveCard) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<StripeCardResult> {
        /**
         * Reads in writeToParcel's order, and any nonzero int becomes true.
         */
        override fun createFromParcel(parcel: Parcel) = StripeCardResult(parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<StripeCardResult>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StripeCardResult> = Creator()
    }
}
