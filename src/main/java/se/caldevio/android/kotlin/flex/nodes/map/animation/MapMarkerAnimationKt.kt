package se.caldevio.android.kotlin.flex.nodes.map.animation

import kotlin.math.roundToInt

/**
 * Scaling factor used to scale the pin while it's selected
 */
internal const val SCALING_FACTOR = 1.4f

/**
 * Rounds to the nearest whole number. For example, 33.scale(1.4f) is 46.2, which becomes 46.
 */
internal fun Int.scale(factor: Float): Int {
    return (this * factor).roundToInt()
}
