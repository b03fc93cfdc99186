/*
 * Shows a map inside a list row, with pins, an optional starting camera and an optional circular
 * action button. setup forwards onCreate to the MapView, sizes it, and then asks for the map
 * asynchronously. When the map is ready, the callback styles it, replaces the markers, moves the
 * camera and wires the action. The button is drawn synchronously, so it appears before the map is
 * ready. A part's action goes to the button when the part has one, and otherwise to taps on the
 * map.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderScreenEmbeddedMapBinding
import se.caldevio.android.kotlin.common.model.MapCircularButton
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.EmbeddedMapPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.setupCamera
import se.caldevio.android.kotlin.util.image.ImageLoader
import se.caldevio.android.kotlin.util.image.ImageUtil

class ScreenEmbeddedMapViewHolder private constructor(
    val binding: ViewHolderScreenEmbeddedMapBinding
) : RecyclerView.ViewHolder(binding.root), ScreenActionViewHolder, KoinComponent {

    /**
     * Replaced on every setup. The click lambdas read it when a tap happens, so they use the
     * latest listener.
     */
    override var actionListener: ScreenActionViewHolder.Listener? = null

    /**
     * Resolved from Koin on first use.
     */
    private val imageLoader: ImageLoader by inject()

    fun setup(part: EmbeddedMapPart, actionListener: ScreenActionViewHolder.Listener?) {
        this.actionListener = actionListener

        val context = binding.mapView.context

        with(binding.mapView) {
            // Called with an empty Bundle, so no saved map state is restored on bind.
            onCreate(Bundle())

            layoutParams.height = DpUtil.pxFromDp(context, part.height)

            // Off by default; setupAction turns it back on only when map taps carry the action.
            isClickable = false

            // The callback runs after setup returns, so setupButton below runs before markers,
            // camera and action wiring.
            getMapAsync { map ->
                map.run {
                    mapType = GoogleMap.MAP_TYPE_NORMAL
                    setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            context,
                            R.raw.flex_map_style
                        )
                    )
                    uiSettings.isMapToolbarEnabled = false
                    uiSettings.isMyLocationButtonEnabled = false
                }

                // Markers come first because setupMarkers clears the whole map.
                setupMarkers(context, part, map)
                setupCamera(part, map)
                setupAction(part, map)
            }
        }

        setupButton(context, part.button, part.action)
    }

    private fun setupCamera(part: EmbeddedMapPart, map: GoogleMap) {
        // Without an initial position, the camera is left wherever it was.
        val initialPosition = part.initialPosition ?: return
        map.setupCamera(initialPosition)
    }

    private fun setupMarkers(
        context: Context,
        part: EmbeddedMapPart,
        map: GoogleMap
    ) {
        // Removes markers left over from a previous bind of this recycled holder. Each pin's icon
        // loads asynchronously: the first callback adds the resized bitmap, and the second adds a
        // default marker instead.
        map.clear()
        part.pins.forEach { pin ->
            ImageUtil.getResizedBitmap(
                context,
                pin.icon.image,
                pin.icon.size,
                { resource ->
                    val icon = BitmapDescriptorFactory.fromBitmap(resource)
                    map.addMarker(getMarkerOptions(icon, pin))
                },
                {
                    val icon = BitmapDescriptorFactory.defaultMarker()
                    map.addMarker(getMarkerOptions(icon, pin))
                }
            )
        }
    }

    private fun setupAction(part: EmbeddedMapPart, map: GoogleMap) {
        // Both handlers are reset first, so a part with no action leaves no click handling from an
        // earlier bind.
        binding.actionButton.setOnClickListener(null)
        map.setOnMapClickListener(null)
        val action = part.action ?: return

        // When there is a button, the action belongs to it alone and map taps stay inert;
        // otherwise tapping the map fires the action.
        if (part.button != null) {
            binding.actionButton.setOnClickListener {
                actionListener?.onAction(
                    ActionEvent(binding.actionButton, action)
                )
            }
        } else {
            with(binding.mapView) {
                isClickable = true

                map.setOnMapClickListener {
                    actionListener?.onAction(
                        ActionEvent(binding.mapView, action)
                    )
                }
            }
        }
    }

    /**
     * The anchor is taken from the pin icon's own x and y anchor values.
     */
    private fun getMarkerOptions(icon: BitmapDescriptor, mapPin: MapPin): MarkerOptions =
        MarkerOptions()
            .position(mapPin.position)
            .icon(icon)
            .anchor(mapPin.icon.xAnchor, mapPin.icon.yAnchor)

    private fun setupButton(context: Context, button: MapCircularButton?, action: Action?) {
        // The button is shown only when there is both a button and an action, which matches the
        // button branch in setupAction.
        if (button == null || action == null) {
            binding.actionButton.visibility = View.GONE
            return
        }
        binding.actionButton.visibility = View.VISIBLE

        with(binding.actionIcon) {
            imageLoader.load(this, button.icon, button.iconSize)
        }

        // An oval background sized to the diameter on both axes, filled with the background color
        // and wrapped in a ripple that uses the highlight color.
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorStateList.valueOf(button.backgroundColor.value))
            with(DpUtil.pxFromDp(context, button.diameter)) {
                setSize(this, this)
            }
        }.also {
            binding.actionButton.background = RippleDrawable(
                ColorStateList.valueOf(button.highlightColor.value),
                it,
                null
            )
        }
    }

    companion object {
        fun create(parent: ViewGroup): ScreenEmbeddedMapViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding =
                ViewHolderScreenEmbeddedMapBinding.inflate(inflater, parent, false)
            return ScreenEmbeddedMapViewHolder(binding)
        }
    }
}
