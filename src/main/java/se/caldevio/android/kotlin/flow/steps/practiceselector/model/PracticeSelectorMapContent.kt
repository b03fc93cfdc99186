/*
 * Parses the map settings of the practice selector step from JSON into a resource string, an
 * initial coordinate delta and starting coordinates, and carries them through a Parcel. from gives
 * either a complete object or null, never a partly filled one. The nested coordinates are parsed
 * and parceled by PracticeSelectorCoordinates.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

import se.caldevio.android.kotlin.util.string

data class PracticeSelectorMapContent(
        val resource: String,
        val initialCoordinateDelta: Double,
        val initialCoordinates: PracticeSelectorCoordinates
) : Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PracticeSelectorMapContent> = Creator()

        /**
         * Returns null in any of these cases: json.string gives null for resource,
         * initial_coordinates is not an object, the delta is NaN, or the nested object lacks a
         * valid lat or lng.
         */
        fun from(json: JSONObject): PracticeSelectorMapContent? {
            val resource = json.string("resource") ?: return null
            val initialCoordinateDelta = json.optDouble("initial_coordinate_delta")
            val initialCoordinatesJSON = json.optJSONObject("initial_coordinates") ?: return null
            if (initialCoordinateDelta.isNaN()) {
                return null
            }
            val initialCoordinates = PracticeSelectorCoordinates.from(initialCoordinatesJSON) ?: return null
            return PracticeSelectorMapContent(
                    resource,
                    initialCoordinateDelta,
                    initialCoordinates
            )
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resource)
        dest.writeDouble(initialCoordinateDelta)
        // Coordinates are written as a nested Parcelable. createFromParcel reads them with this
        // class's class loader so that the coordinates class can be found.
        dest.writeParcelable(initialCoordinates, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PracticeSelectorMapContent> {
        override fun createFromParcel(parcel: Parcel): PracticeSelectorMapContent {
            // Reads the fields in the order writeToParcel wrote them. The !! turns a null string
            // or null coordinates into a NullPointerException.
            return PracticeSelectorMapContent(
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readParcelable<PracticeSelectorCoordinates>(PracticeSelectorMapContent::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<PracticeSelectorMapContent?> {
            return arrayOfNulls(size)
        }
    }
}
