/*
 * Shows or hides the details panel for the selected map marker through an injected
 * MarkerDetailsAnimation. onMarkerClicked takes the marker chosen by the click handler: null hides
 * the panel, while a MapPin-tagged marker gets its text and click action filled in before the
 * panel is shown.
 */
package se.caldevio.android.kotlin.flex.nodes.map.uiHandler

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.Marker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.nodes.map.animation.MarkerDetailsAnimation

class MarkerDetailsHandler : KoinComponent {
    private val markerDetailsAnimations: MarkerDetailsAnimation by inject()

    fun onMarkerClicked(
        marker: Marker?,
        detailsView: View,
        locationView: View,
        navigationDelegate: (navigation: FlexNavigation) -> Unit
    ) {
        if (marker == null) {
            markerDetailsAnimations.hide(detailsView, locationView)
            return
        }
        // A marker whose tag isn't a MapPin leaves the panel exactly as it was.
        val mapPin = marker.tag as? MapPin
        mapPin?.let {
            val detailsText = detailsView.findViewById<TextView>(R.id.marker_details_text)
            detailsText.setXMLAttributedText(mapPin.details?.attributedText)
            // Each MapPin replaces the listener, so a pin without navigation doesn't keep the
            // previous pin's action.
            mapPin.details?.navigation?.let { navigation ->
                detailsView.setOnClickListener {
                    navigationDelegate(navigation)
                }
            } ?: detailsView.setOnClickListener {
                // Do nothing
            }
            markerDetailsAnimations.show(detailsView, locationView)
        }
    }

    fun onMapClick(detailsView: View, locationView: View) {
        markerDetailsAnimations.hide(detailsView, locationView)
    }
}
