/*
 * Works out which map marker is selected after a map or marker click, and plays the deselect and
 * select animations through an injected MapMarkerAnimation. Callers keep the selected marker and
 * replace it with the returned value after each call.
 */
package se.caldevio.android.kotlin.flex.nodes.map.uiHandler

import com.google.android.gms.maps.model.Marker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.flex.nodes.map.animation.MapMarkerAnimation

class MarkerClickHandler: KoinComponent {
    private val markerAnimation: MapMarkerAnimation by inject()

    /**
     * Dismisses the currently selected marker when the map is clicked.
     */
    fun onMapClick(selectedMarker: Marker?): Marker? {
        val oldMapPin = selectedMarker?.tag as? MapPin
        oldMapPin?.let {
            markerAnimation.playDeselectAnimation(selectedMarker, oldMapPin)
        }
        return null
    }


    fun onMarkerClick(selectedMarker: Marker?, newMarker: Marker?): Marker? {
        val oldMapPin = selectedMarker?.tag as? MapPin
        oldMapPin?.let {
            markerAnimation.playDeselectAnimation(selectedMarker, oldMapPin)
        }

        // Clicking the already selected marker toggles it off; its deselect animation has already
        // played above.
        if (selectedMarker == newMarker) {
            return null //deselect
        }

        val newMapPin = newMarker?.tag as? MapPin
        newMapPin?.let {
            // A non-selectable pin yields null, so nothing stays selected. A marker whose tag
            // isn't a MapPin is still returned, without animation.
            if (!newMapPin.selectable) {
                return null
            }
            markerAnimation.playSelectAnimation(newMarker, newMapPin)
        }

        return newMarker //select
    }
}
