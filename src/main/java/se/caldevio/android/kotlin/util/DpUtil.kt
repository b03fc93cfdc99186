package se.caldevio.android.kotlin.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import kotlin.math.roundToInt

/**
 * Converts between density-independent pixels and pixels of the display. Without a context the
 * system display metrics are used.
 */
class DpUtil {

    companion object {

        @JvmStatic
        fun pxFromDp(context: Context?, dp: Int): Int = (dp * density(context)).roundToInt()

        @JvmStatic
        fun pxFromDp(context: Context?, dp: Float): Float = dp * density(context)

        @JvmStatic
        fun dpFromPx(context: Context?, px: Int): Int = (px / density(context)).roundToInt()

        private fun density(context: Context?): Float {
            val metrics: DisplayMetrics = (context?.resources ?: Resources.getSystem()).displayMetrics
            return metrics.density
        }
    }
}
