/*
 * Builds a button background: a rounded rectangle filled from the background color state list,
 * layered under an icon from ButtonUtil built with the text colors when an icon name is given.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.FrameLayout

import se.caldevio.android.kotlin.util.ButtonUtil

fun FrameLayout.getBackgroundLayerDrawable(
    buttonIcon: String?,
    bgColors: ColorStateList,
    textColors: ColorStateList
): Drawable {

    val drawableFill = GradientDrawable().also { drawable ->
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = ButtonUtil.getCornerRadius(resources)
        drawable.color = bgColors
    }

    if (buttonIcon == null) {
        return LayerDrawable(arrayOf(drawableFill))
    }

    // Mutating gives this layer its own state, so later changes do not reach drawables that share
    // its constant state; the icon-less path skips this.
    val iconLayer: Drawable = LayerDrawable(arrayOf(drawableFill, ButtonUtil.getIcon(
            buttonIcon,
            textColors,
            resources
    ))).mutate()

    return iconLayer
}
