/*
 * Holds a pin image and size, deriving fractional anchors from its offsets.
 */
package se.caldevio.android.kotlin.common.model

import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size

data class MapPinIcon(
    val image: RemoteImage,
    val size: Size,
    val xOffset: Double,
    val yOffset: Double,
) {

    val xAnchor: Float
        get() {
            // xOffset 10 with width 40 gives 0.75, and a zero offset gives the middle, 0.5.
            return (xOffset.toFloat() / size.width) + 0.5f
        }

    val yAnchor: Float
        get() {
            // Counts up from the bottom edge, so yOffset 10 with height 40 gives 0.75.
            return 1.0f - (yOffset.toFloat() / size.height)
        }
}
