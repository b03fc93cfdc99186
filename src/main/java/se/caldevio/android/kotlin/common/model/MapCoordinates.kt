/*
 * Holds a latitude and longitude pair and converts it to a LatLng.
 */
package se.caldevio.android.kotlin.common.model

import com.google.android.gms.maps.model.LatLng

data class MapCoordinates(
    var lat: Double,
    val lng: Double,
) {

    fun toLatLng(): LatLng {
        return LatLng(lat, lng)
    }
}
