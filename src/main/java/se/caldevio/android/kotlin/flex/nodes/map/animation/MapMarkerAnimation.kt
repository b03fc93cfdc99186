/*
 * Animates one map marker between its normal and selected pin look over 300 ms by resizing the
 * icon and sliding its anchor. Both public methods call animatePin with the start and end values
 * swapped. The selected size is the selected icon's size, or the normal size, times
 * SCALING_FACTOR. animatePin loads the icon bitmap through ImageUtil, then a ValueAnimator
 * rescales that bitmap on each frame and moves the anchor. The two maps keyed by marker make sure
 * the newest call for a marker wins over older ones.
 */
package se.caldevio.android.kotlin.flex.nodes.map.animation

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.common.model.MapPinIcon
import se.caldevio.android.kotlin.util.dpToPx
import se.caldevio.android.kotlin.util.image.ImageUtil

class MapMarkerAnimation(val context: Context) {

    /**
     * Each marker's running animator and its latest bitmap request: a newer animation of a marker
     * cancels the older one, and an older load that finishes late is not played.
     */
    private val animators = HashMap<Marker?, ValueAnimator>()
    private val requests = HashMap<Marker?, Any>()

    /**
     * Example: a 40x50 dp icon with no selectedIcon grows to 56x70 (40*1.4 rounds to 56, 50*1.4 to
     * 70), keeping the normal icon's image and anchors at both ends.
     */
    fun playSelectAnimation(marker: Marker?, newPin: MapPin) {
        animatePin(
            marker,
            (newPin.selectedIcon ?: newPin.icon),
            newPin.icon.size.width,
            newPin.icon.size.height,
            (newPin.selectedIcon?.size ?: newPin.icon.size).width.scale(SCALING_FACTOR),
            (newPin.selectedIcon?.size ?: newPin.icon.size).height.scale(SCALING_FACTOR),
            newPin.icon.xAnchor,
            newPin.icon.yAnchor,
            (newPin.selectedIcon ?: newPin.icon).xAnchor,
            (newPin.selectedIcon ?: newPin.icon).yAnchor
        )
    }

    /**
     * Always draws the normal icon's image, even when a selectedIcon exists, so the shrinking
     * bitmap is already the unselected one.
     */
    fun playDeselectAnimation(marker: Marker?, newPin: MapPin) {
        animatePin(
            marker,
            newPin.icon,
            (newPin.selectedIcon?.size ?: newPin.icon.size).width.scale(SCALING_FACTOR),
            (newPin.selectedIcon?.size ?: newPin.icon.size).height.scale(SCALING_FACTOR),
            newPin.icon.size.width,
            newPin.icon.size.height,
            (newPin.selectedIcon ?: newPin.icon).xAnchor,
            (newPin.selectedIcon ?: newPin.icon).yAnchor,
            newPin.icon.xAnchor,
            newPin.icon.yAnchor
        )
    }

    private fun animatePin(
        marker: Marker?,
        pinIcon: MapPinIcon,
        initialWidth: Int,
        initialHeight: Int,
        finalWidth: Int,
        finalHeight: Int,
        initialXOffset: Float,
        initialYOffset: Float,
        finalXOffset: Float,
        finalYOffset: Float
    ) {
        // A fresh object identifies this call; only the callback whose token is still the marker's
        // latest may start animating.
        val request = Any()
        requests[marker] = request
        // Cancels any running animation of the same marker before the new load begins, so frames
        // from the older animation stop.
        animators.remove(marker)?.cancel()
        ImageUtil.getResizedBitmap(context, pinIcon.image, pinIcon.size, loaded@{ initialBitmap ->
            if (requests[marker] !== request) return@loaded
            val scalePinAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("width", initialWidth, finalWidth),
                PropertyValuesHolder.ofInt("height", initialHeight, finalHeight),
                PropertyValuesHolder.ofFloat("xOffset", initialXOffset, finalXOffset),
                PropertyValuesHolder.ofFloat("yOffset", initialYOffset, finalYOffset)
            )
                .setDuration(300)

            scalePinAnimator.addUpdateListener { valueAnimator ->
                val width = (valueAnimator.getAnimatedValue("width") as Int).dpToPx(context)
                val height = (valueAnimator.getAnimatedValue("height") as Int).dpToPx(context)
                marker?.setIcon(
                    BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(
                            initialBitmap,
                            width, height, true
                        )
                    )
                )
                val xAnchor = valueAnimator.getAnimatedValue("xOffset") as Float
                val yAnchor = valueAnimator.getAnimatedValue("yOffset") as Float
                marker?.setAnchor(xAnchor, yAnchor)
            }

            // Kept so that a later call for this marker can cancel this animator.
            animators[marker] = scalePinAnimator
            scalePinAnimator.start()
        }, {
            // When loading fails, no animation runs and the marker keeps its current icon and
            // anchor.
            RemoteLog.w("FlexMap", "Failed to fetch selected icon")
        })
    }
}
