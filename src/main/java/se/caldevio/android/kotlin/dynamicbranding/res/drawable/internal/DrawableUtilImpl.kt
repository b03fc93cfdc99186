/*
 * Loads drawables through the application context and recolours them, returning null when the
 * resource can't be loaded or isn't of the type a method needs. Each method mutates the drawable
 * before changing it.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.graphics.drawable.DrawableCompat.setTint
import androidx.core.graphics.drawable.DrawableCompat.wrap

import se.caldevio.android.kotlin.KryApplication.Companion.appContext

internal class DrawableUtilImpl : DrawableUtil
{
	// The drawable is wrapped so tinting works through DrawableCompat, then mutated so the tint
	// doesn't spread to other drawables loaded from the same resource.
	override fun getAndTint(@DrawableRes resourceId: Int, @ColorInt color: Int): Drawable? = getDrawable(appContext, resourceId)?.run {
		wrap(this).also {
			setTint(it.mutate(), color)
		}
	}

	// Tints only the layer with the given id and returns the whole layer drawable
	override fun getAndTintLayer(@DrawableRes resourceId: Int, @IdRes bgId: Int, @ColorInt color: Int): Drawable? = (getDrawable(appContext, resourceId) as? LayerDrawable)?.apply {
		// Only the chosen layer is wrapped and mutated; the LayerDrawable returned is the one
		// loaded from the resource, and its other layers keep their colours.
		wrap(findDrawableByLayerId(bgId)).also {
			setTint(it.mutate(), color)
		}
	}

	// A resource that isn't a GradientDrawable gives null. mutate() comes before setStroke so
	// other instances of the same shape keep their stroke.
	override fun getAndTintStroke(@DrawableRes resourceId: Int, strokeWidth: Int, @ColorInt color: Int): Drawable? = (getDrawable(appContext, resourceId) as? GradientDrawable)?.apply {
		mutate()
		setStroke(strokeWidth, color)
	}
}
