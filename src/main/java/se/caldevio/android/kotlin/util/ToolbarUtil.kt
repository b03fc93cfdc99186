/*
 * Resolves the theme's action bar size attribute into a pixel height for an activity, returning 0
 * for a null activity or when resolving throws.
 */
package se.caldevio.android.kotlin.util

import android.app.Activity
import android.util.TypedValue

class ToolbarUtil {

    companion object {
        fun getHeight(activity: Activity?): Int {
            if (activity == null) {
                return 0
            }
            try {
                val tv = TypedValue()
                activity.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
                return TypedValue.complexToDimensionPixelSize(tv.data, activity.resources.displayMetrics)
            } catch (e: Exception) {
                return 0
            }
        }
    }
}
