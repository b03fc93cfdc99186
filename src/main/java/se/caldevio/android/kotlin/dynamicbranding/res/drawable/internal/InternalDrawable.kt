/*
 * Declares rounded background shapes, coloured by a single colour or a state list, and the arrow
 * icon for a next button.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

internal interface InternalDrawable
{
	fun getRoundedBackground(@ColorInt color: Int): Drawable

	fun getRoundedBackground(colorStateList: ColorStateList): Drawable

	fun nextButtonArrow(): Drawable
}
