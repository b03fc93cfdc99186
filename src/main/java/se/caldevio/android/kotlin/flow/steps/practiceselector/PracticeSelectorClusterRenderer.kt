/*
 * Draws practice markers for a clustered map. A single practice gets the pin image, and a group
 * gets a pin-shaped background showing its item count in the app's regular font. Both icons are
 * scaled to the same pin size and use the same anchor, so a cluster points at its position the
 * same way a single pin does. A group is drawn as a cluster once it holds two or more items.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

import se.caldevio.android.R
import se.caldevio.android.databinding.ClusterMarkerViewBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorClusterItem

internal class PracticeSelectorClusterRenderer(
    val context: Context,
    val map: GoogleMap,
    val appFont: AppFont,
    clusterManager: ClusterManager<PracticeSelectorClusterItem>) : DefaultClusterRenderer<PracticeSelectorClusterItem>(context, map, clusterManager) {

    /**
     * getDimension returns pixels as a float, so the size is truncated to whole pixels for scaling
     * the bitmap.
     */
    private val pinImageHeightPx = context.resources.getDimension(R.dimen.map_pin_height).toInt()
    private val pinImageWidthPx = context.resources.getDimension(R.dimen.map_pin_width).toInt()
    private val pinImageBottomOffsetPx =
        context.resources.getDimension(R.dimen.map_pin_bottom_inset)

    /**
     * The anchor is a fraction of the icon height measured from the top, and the float inset makes
     * this float division; for example, a 48px pin with a 6px inset gives 1 - 6/48 = 0.875, so the
     * point sits 6px above the icon's bottom edge.
     */
    private val verticalAnchor = 1 - pinImageBottomOffsetPx / pinImageHeightPx
    private val horizontalAnchor = 0.5f

    override fun onBeforeClusterItemRendered(
        item: PracticeSelectorClusterItem,
        markerOptions: MarkerOptions
    ) {
        // The pin resource is decoded and scaled each time a single item is rendered.
        markerOptions
            .position(item.position)
            .icon(
                BitmapDescriptorFactory.fromBitmap(resizeBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.map_pin)))
            )
            .anchor(horizontalAnchor, verticalAnchor)
    }

    override fun onBeforeClusterRendered(
        cluster: Cluster<PracticeSelectorClusterItem>,
        markerOptions: MarkerOptions
    ) {
        // The number of practices in the cluster is shown as the label.
        val childCount = cluster.size

        // A new generator and a freshly inflated view are created for each cluster rendered.
        val iconGenerator = IconGenerator(context)
        val binding =
            ClusterMarkerViewBinding.inflate(LayoutInflater.from(context))

        binding.textView.typeface = appFont.regular
        binding.textView.text = childCount.toString()
        // makeIcon draws the content view on top of this background, so both must be set before
        // the icon is made.
        iconGenerator.setBackground(context.resources.getDrawable(R.drawable.cluster_pin))
        iconGenerator.setContentView(binding.root)

        markerOptions
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    resizeBitmap(iconGenerator.makeIcon() )
                )
            )
            .anchor(horizontalAnchor, verticalAnchor)
    }

    /**
     * The output is exactly width by height without filtering, so a source with a different aspect
     * ratio is stretched.
     */
    private fun resizeBitmap(bitmap: Bitmap): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, pinImageWidthPx, pinImageHeightPx, false)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<PracticeSelectorClusterItem>): Boolean {
        // Start clustering if at least 2 items overlap
        return cluster.size >= 2
    }
}
