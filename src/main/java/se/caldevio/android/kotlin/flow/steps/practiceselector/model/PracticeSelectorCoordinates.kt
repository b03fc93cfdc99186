/*
 * Holds a latitude and longitude pair that can be built from a JSON object with "lat" and "lng"
 * keys, turned into a Maps LatLng, and passed between Android components as a Parcelable that
 * writes and reads the two doubles in one fixed order.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.model

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import org.json.JSONObject

data class PracticeSelectorCoordinates(
        val lat: Double,
        val lng: Double
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()) {
    }

    fun getLatLng(): LatLng {
        return LatLng(lat, lng)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write lat before lng, because the parcel constructor reads them back in this order.
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PracticeSelectorCoordinates> {
        override fun createFromParcel(parcel: Parcel): PracticeSelectorCoordinates {
            return PracticeSelectorCoordinates(parcel)
        }

        override fun newArray(size: Int): Array<PracticeSelectorCoordinates?> {
            return arrayOfNulls(size)
        }

        fun from(json: JSONObject): PracticeSelectorCoordinates? {
            val lat = json.optDouble("lat")
            val lng = json.optDouble("lng")

            // optDouble gives NaN for a missing or non-numeric key, so either absence rejects the
            // whole object.
            if (lat.isNaN() || lng.isNaN()) {
                return null
            }

            return PracticeSelectorCoordinates(lat = lat, lng = lng)
        }
    }
}
