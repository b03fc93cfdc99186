/*
 * Builds the drawables declared by InternalDrawable in code rather than loading them from layout
 * resources. The single-colour background delegates to the state-list version, so both get the
 * same shape.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape

import androidx.core.content.ContextCompat.getDrawable

import se.caldevio.android.R
import se.caldevio.android.kotlin.KryApplication.Companion.appContext
import se.caldevio.android.kotlin.util.DpUtil.Companion.pxFromDp

internal class InternalDrawableImpl : InternalDrawable
{
	override fun getRoundedBackground(colorStateList: ColorStateList): Drawable
	{
		// RoundRectShape takes eight outer radii, an x and y pair for each corner, so all four
		// corners get a 6 dp radius; the null inset and inner radii give a filled shape.
		val roundPx = FloatArray(8).apply { fill(pxFromDp(appContext, 6f)) }
		return ShapeDrawable(RoundRectShape(roundPx, null, null)).apply {
			setTintList(colorStateList)
		}
	}

	// ColorStateList.valueOf makes a list that gives the same colour in every state.
	override fun getRoundedBackground(color: Int) = getRoundedBackground(ColorStateList.valueOf(color))

	// The enabled state maps to the white arrow and any other state to the grey arrow.
	override fun nextButtonArrow(): StateListDrawable = StateListDrawable().apply{
		addState(intArrayOf(android.R.attr.state_enabled), getDrawable(appContext, R.drawable.ic_arrow_white))
		addState(intArrayOf(-android.R.attr.state_enabled), getDrawable(appContext, R.drawable.ic_arrow_grey))
	}
}
