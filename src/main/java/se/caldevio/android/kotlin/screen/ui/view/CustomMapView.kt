/*
 * Shows a static map preview centred on a coordinate, with a remote pin image, a bottom gradient,
 * an optional text card and an optional tap action. Both draw overloads pass their model's values
 * to internalDraw, which sizes and styles the layout, starts loading the pin image and hides the
 * map before requesting it asynchronously. setupMap then places the camera in two moves and only
 * afterwards shows the map and the pin. Sizes from the models are in dp and are converted to
 * pixels through DpUtil.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.CustomMapViewBinding
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.removeDoubleTapToActivate
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.MapSnapshotPart
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.card.Item
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

class CustomMapView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {
        private val imageLoader: ImageLoader by inject()
        // The two-argument inflate adds the inflated views under this FrameLayout.
        private val binding: CustomMapViewBinding =
            CustomMapViewBinding.inflate(LayoutInflater.from(context), this)

        fun draw(
            map: Item.Map,
            actionListener: ScreenActionViewHolder.Listener?,
        ) {
            // Item.Map carries no text, corner radius or margins, so internalDraw uses its
            // defaults: no text card, square corners and zero margins.
            internalDraw(map.lat, map.lng, map.coordinateDelta, map.visibleMapHeight, map.gradientHeight, map.pinImage, map.pinImageVerticalOffset.toDouble(), map.action, actionListener)
        }

        fun draw(
            mapSnapshotPart: MapSnapshotPart,
            actionListener: ScreenActionViewHolder.Listener?,
        ) {
            internalDraw(
                mapSnapshotPart.lat,
                mapSnapshotPart.lng,
                mapSnapshotPart.coordinateDelta,
                mapSnapshotPart.visibleMapHeight,
                mapSnapshotPart.gradientHeight,
                mapSnapshotPart.pinImage,
                mapSnapshotPart.pinImageVerticalOffset,
                mapSnapshotPart.action,
                actionListener,
                mapSnapshotPart.attributedText,
                mapSnapshotPart.cornerRadius,
                mapSnapshotPart.leadingMargin,
                mapSnapshotPart.trailingMargin,
            )
        }

        private fun internalDraw(
            lat: Double,
            lng: Double,
            coordinateDelta: Double,
            visibleMapHeight: Int,
            gradientHeight: Int,
            pinImage: RemoteImage,
            pinImageVerticalOffset: Double,
            action: Action? = null,
            actionListener: ScreenActionViewHolder.Listener?,
            attributedText: XMLAttributedText? = null,
            cornerRadius: Double = 0.0,
            leadingMargin: Int = 0,
            trailingMargin: Int = 0,
        ) {
            // With no action the listener is set to null, so a click handler from an earlier draw
            // of this view cannot fire.
            action?.let { clickAction ->
                setOnClickListener {
                    actionListener?.onAction(
                        ActionEvent(
                            this,
                            clickAction,
                        ),
                    )
                }
            } ?: setOnClickListener(null)

            with(binding) {
                textView.setXMLAttributedText(attributedText)
                cardView.isVisible = attributedText != null

                with(visibleMapSpacer) {
                    // The spacer reserves visibleMapHeight dp, and setupMap uses the same value to
                    // decide where the pin ends up.
                    layoutParams.height = DpUtil.pxFromDp(context, visibleMapHeight)
                }

                with(customMapParent.layoutParams as MarginLayoutParams) {
                    marginStart = DpUtil.pxFromDp(context, leadingMargin)
                    marginEnd = DpUtil.pxFromDp(context, trailingMargin)
                    // Assigning the params back makes the view apply the changed margins.
                    customMapParent.layoutParams = this
                }

                customMapParent.apply {
                    removeDoubleTapToActivate()
                }
                mapContainer.radius = cornerRadius.toFloat()

                bottomGradient.apply {
                    layoutParams = layoutParams.also { it.height = DpUtil.pxFromDp(context, gradientHeight) }
                }

                // The pin stays hidden until setupMap has moved the camera, so it never appears
                // over a map that has not been positioned yet.
                pinImageView.isVisible = false
            }

            setupPinImage(pinImage)

            binding.mapView.run {
                // The map stays transparent until setupMap finishes placing the camera.
                alpha = 0F
                isClickable = false
                // An empty Bundle means no saved map state is restored, and the setupMap callback
                // runs later, once the map is ready.
                onCreate(Bundle())
                getMapAsync { map -> setupMap(map, lat, lng, coordinateDelta, visibleMapHeight, pinImageVerticalOffset) }
            }
        }

        private fun setupMap(
            map: GoogleMap,
            lat: Double,
            lng: Double,
            coordinateDelta: Double,
            visibleMapHeight: Int,
            pinImageVerticalOffset: Double,
        ) {
            MapsInitializer.initialize(context)
            map.apply {
                // Tiles stay off while the camera moves twice, and the normal map type is turned
                // on only at the end.
                mapType = GoogleMap.MAP_TYPE_NONE
                isTrafficEnabled = false
                uiSettings.isCompassEnabled = false
                uiSettings.isMapToolbarEnabled = false
                uiSettings.setAllGesturesEnabled(false)
                setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
            }

            // Measures the map view to this view's width with no height limit, which sets the size
            // used by the bounds move and the height read below.
            binding.mapView.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            )

            // Fits the square from latLngBoundsFromPart into the view with zero padding, which
            // leaves the coordinate at the map's centre.
            map.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    latLngBoundsFromPart(lat, lng, coordinateDelta),
                    0,
                ),
            )

            // Move the camera so the pin ends up in the middle of the visible part of the map
            val visibleMapHeightPixels: Int = DpUtil.pxFromDp(context, visibleMapHeight / 2)
            val pinHeightFromCenter: Int = binding.pinImageView.layoutParams.height / 2
            // toInt drops any fraction of a dp, so an offset of 2.7 becomes 2.
            val verticalOffset: Int = DpUtil.pxFromDp(context, pinImageVerticalOffset.toInt())
            // Example: a 600 px map view, visibleMapHeight 200 dp at 1x density (100 px after
            // halving), a 40 px pin (20) and offset 0 give the point (width/2, 480). The LatLng at
            // that point becomes the new camera centre.
            val newCameraLatLng =
                map.projection.fromScreenLocation(
                    Point(
                        binding.mapView.width / 2,
                        binding.mapView.height - (visibleMapHeightPixels + pinHeightFromCenter + verticalOffset),
                    ),
                )
            map.moveCamera(CameraUpdateFactory.newLatLng(newCameraLatLng))

            // Tiles are switched on only after both camera moves.
            map.mapType = GoogleMap.MAP_TYPE_NORMAL

            binding.mapView.alpha = 1F
            binding.pinImageView.isVisible = true
        }

        private fun setupPinImage(pinImage: RemoteImage) {
            // The pin is requested at the dimension-resource sizes, in pixels.
            imageLoader.load(
                binding.pinImageView,
                pinImage,
                Size(
                    resources.getDimension(R.dimen.map_pin_height).toInt(),
                    resources.getDimension(R.dimen.map_pin_width).toInt(),
                    Size.Unit.PX,
                ),
            )
        }

        private fun latLngBoundsFromPart(
            lat: Double,
            lng: Double,
            coordinateDelta: Double,
        ): LatLngBounds {
            // Example: lat 59.30, lng 18.00 and delta 0.02 give a square from (59.29, 17.99) to
            // (59.31, 18.01).
            val halfCoordinateDelta = coordinateDelta / 2
            return LatLngBounds(
                LatLng(lat - halfCoordinateDelta, lng - halfCoordinateDelta),
                LatLng(lat + halfCoordinateDelta, lng + halfCoordinateDelta),
            )
        }
    }
