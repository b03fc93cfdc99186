/*
 * A parcelable search result holding a required id and an optional title and subtitle, written to
 * and read from a Parcel in a fixed field order.
 */
package se.caldevio.android.kotlin.flow.steps.datasearch

import android.os.Parcel
import android.os.Parcelable

class DataSearchItem(val id: String, val title: String? = null, val subtitle: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataSearchItem> {
        override fun createFromParcel(parcel: Parcel): DataSearchItem {
            // The reads follow the write order id, title, subtitle; id is non-null, so the `!!`
            // holds for parcels written by writeToParcel.
            return DataSearchItem(parcel.readString()!!, parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<DataSearchItem?> {
            return arrayOfNulls(size)
        }
    }
}
