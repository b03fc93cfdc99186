/*
 * Extensions that point a GoogleMap camera at a MapInitialPosition. The camera either centres on
 * one coordinate at a zoom level, or fits a bounding box around a list of coordinates.
 */
package se.caldevio.android.kotlin.util

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import se.caldevio.android.kotlin.common.model.MapCoordinates
import se.caldevio.android.kotlin.common.model.MapInitialPosition

/**
 * Google map extensions
 */

fun GoogleMap.setupCamera(initialPosition: MapInitialPosition) {
    when (initialPosition) {
        is MapInitialPosition.CenteredWithZoomLevel -> moveCamera(initialPosition.coordinates, initialPosition.zoomLevel.toFloat())
        is MapInitialPosition.FitToCoordinates -> moveCamera(initialPosition.coordinates)
    }
}

fun GoogleMap.moveCamera(coordinates: List<MapCoordinates>) {
    val builder = LatLngBounds.Builder()
    for (coordinate in coordinates) {
        builder.include(coordinate.toLatLng())
    }
    // Padding 0 lets the bounds reach the map edges. build() throws if nothing was included, so an
    // empty list fails here.
    moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0))
}

fun GoogleMap.moveCamera(coordinates: MapCoordinates, zoomLevel: Float = 10f) {
    // When no zoom level is passed, the zoom defaults to 10.
    moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(coordinates.lat, coordinates.lng), zoomLevel))
}
