/*
 * Declares the operations that load a drawable resource and recolour it: the whole drawable, one
 * layer chosen by id, or the stroke of a shape.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal

import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

interface DrawableUtil
{
	fun getAndTint(@DrawableRes resourceId: Int, @ColorInt color: Int): Drawable?

	fun getAndTintLayer(@DrawableRes resourceId: Int, @IdRes bgId: Int, @ColorInt color: Int): Drawable?

	fun getAndTintStroke(@DrawableRes resourceId: Int, strokeWidth: Int, @ColorInt color: Int): Drawable?
}
