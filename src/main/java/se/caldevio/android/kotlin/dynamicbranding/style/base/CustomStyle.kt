/*
 * Base class for styles that are applied to a view in code. Its dependencies come from Koin.
 */
package se.caldevio.android.kotlin.dynamicbranding.style.base

import android.view.View

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable

abstract class CustomStyle : KoinComponent
{
	abstract fun applyTo(view: View)

	// Each delegate is resolved lazily from Koin on first access, so a subclass that never reads
	// it needs no binding.
	val appFont by inject<AppFont>()
	val dynamicDrawable by inject<DynamicDrawable>()
	val dynamicColorStateList by inject<DynamicColorStateList>()

	companion object
	{
		// Layout dimension marker replaced by the style's own size
		const val MATCH_STYLE = -10
	}
}
