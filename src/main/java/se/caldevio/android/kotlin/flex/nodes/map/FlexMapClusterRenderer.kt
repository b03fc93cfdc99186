/*
 * Draws map pins and clusters for the maps clustering library, replacing the default icons with
 * loaded, resized pin images and a circle badge that shows each cluster's item count. A single pin
 * gets its icon through ImageUtil and falls back to the default marker if loading fails. A cluster
 * builds its bitmap from an inflated layout, both before its marker exists and again after the
 * marker is rendered. Each rendered pin marker carries its MapPin as the tag.
 */
package se.caldevio.android.kotlin.flex.nodes.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

import se.caldevio.android.databinding.FlexMapClusterBinding
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

class FlexMapClusterRenderer(
    val context: Context,
    val map: GoogleMap,
    val appFont: AppFont,
    clusterManager: ClusterManager<MapPin>
) : DefaultClusterRenderer<MapPin>(context, map, clusterManager) {

    /**
     * Returns null when the pin has no individual marker at the moment, for example while it is
     * drawn inside a cluster.
     */
    fun marker(mapPin: MapPin): Marker? {
        return getMarker(mapPin)
    }

    override fun onClusterItemUpdated(item: MapPin, marker: Marker) {
        ImageUtil.getResizedBitmap(context, item.icon.image, item.icon.size, { mapImage ->
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapImage))
        }, {
            marker.setIcon(BitmapDescriptorFactory.defaultMarker())
        })
    }

    /**
     * Unlike onClusterItemUpdated, this also sets the position, and on success the pin's own
     * anchor; the failure path keeps the default anchor.
     */
    override fun onClusterItemRendered(item: MapPin, marker: Marker) {
        ImageUtil.getResizedBitmap(context, item.icon.image, item.icon.size, { mapImage ->
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapImage))
            marker.setAnchor(item.icon.xAnchor, item.icon.yAnchor)
            marker.setPosition(item.coordinates.toLatLng())
        }, {
            marker.setIcon(BitmapDescriptorFactory.defaultMarker())
            marker.setPosition(item.coordinates.toLatLng())
        })
        // Stores the pin on the marker so that code holding only the Marker can read back its
        // MapPin.
        marker.setTag(item)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<MapPin>, markerOptions: MarkerOptions) {
        // An anchor of 0.5, 0.5 centres the circle badge on the cluster position.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(generateClusterIcon(cluster))).anchor(0.5f, 0.5f)
    }

    override fun onClusterRendered(cluster: Cluster<MapPin>, marker: Marker) {
        // Calling super first means the icon and anchor set below are applied last.
        super.onClusterRendered(cluster, marker)
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(generateClusterIcon(cluster)))
        marker.setAnchor(0.5f, 0.5f)
    }

    private fun generateClusterIcon(cluster: Cluster<MapPin>): Bitmap {
        val iconGenerator = IconGenerator(context)
        val binding = FlexMapClusterBinding.inflate(LayoutInflater.from(context))
        binding.flexMapClusterText.typeface = appFont.bold
        binding.flexMapClusterText.setTextColor(ColorReference.primary)
        binding.flexMapClusterText.text = cluster.size.toString()

        binding.flexMapClusterBg.background = drawCircle()

        // A null background removes the generator's default bubble, so only the inflated circle
        // and count are drawn.
        iconGenerator.setBackground(null)
        iconGenerator.setContentView(binding.root)
        return iconGenerator.makeIcon()
    }

    override fun shouldRenderAsCluster(cluster: Cluster<MapPin>): Boolean {
        // For example, two nearby pins become one badge that reads "2", while a lone pin is always
        // drawn on its own.
        return cluster.size >= 2
    }

    private fun drawCircle(): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        shape.setColor(ColorReference.secondary)
        shape.setStroke(DpUtil.pxFromDp(context, 2), ColorReference.primary)
        // Gives a 34 dp circle with a 2 dp stroke in the primary colour over a fill in the
        // secondary colour.
        shape.setSize(DpUtil.pxFromDp(context, 34), DpUtil.pxFromDp(context, 34))
        return shape
    }
}
