/*
 * Builds button decorations from resources: a tinted icon chosen by name and the shared corner
 * radius.
 */
package se.caldevio.android.kotlin.util

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import se.caldevio.android.R

class ButtonUtil {
    companion object {
        fun getIcon(icon: String, buttonColors: ColorStateList, resources: Resources): Drawable {
            var btnIcon: Drawable? = null

            // Only arrow-right has an icon; any other name falls through to an empty, untinted
            // GradientDrawable, so callers never get null.
            when (icon) {
                "arrow-right" -> {
                    btnIcon = resources.getDrawable(R.drawable.arrow_right_screen)
                }
            }

            btnIcon?.setTintList(buttonColors)
            return btnIcon ?: GradientDrawable()
        }

        fun getCornerRadius(resources: Resources): Float {
            return resources.getDimension(R.dimen.kry_button_radius)
        }
    }
}
