/*
 * Holds three fixed shadow elevations, stored in dp. toDp returns that value and toPixel converts
 * it for the given context.
 */
package se.caldevio.android.kotlin.screen.model

import android.content.Context
import se.caldevio.android.kotlin.util.DpUtil

enum class Shadow(private val elevation: Float) {
    SMALL(2f),
    MEDIUM(5f),
    BIG(8f);

    fun toPixel(context: Context): Float {
        return DpUtil.pxFromDp(context, elevation)
    }

    fun toDp(): Float {
        return elevation
    }
}
