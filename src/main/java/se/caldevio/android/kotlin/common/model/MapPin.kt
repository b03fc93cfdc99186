/*
 * Describes a map pin as a ClusterItem whose position is built from its stored coordinates.
 */
package se.caldevio.android.kotlin.common.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class MapPin(
    val coordinates: MapCoordinates,
    val icon: MapPinIcon,
    val selectedIcon: MapPinIcon?,
    val selectable: Boolean,
    val details: MapPinDetails?,
) : ClusterItem {

    override fun getPosition(): LatLng {
        return LatLng(coordinates.lat, coordinates.lng)
    }

    /**
     * Title and snippet are empty and z-index is null, so pins supply no marker text or ordering.
     */
    override fun getTitle(): String = ""

    override fun getSnippet(): String = ""

    override fun getZIndex(): Float? = null
}
