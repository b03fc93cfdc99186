/*
 * Styles a ProgressBar as a thin full-width bar with progress in percent, coloured from
 * ColorReference.
 */
package se.caldevio.android.kotlin.dynamicbranding.style

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.CustomStyle
import se.caldevio.android.kotlin.util.DpUtil.Companion.pxFromDp

object PrimaryProgressBar : CustomStyle()
{
	override fun applyTo(view: View)
	{
		(view as? ProgressBar)?.apply {
			layoutParams = layoutParams.apply {
				// Only dimensions set to MATCH_STYLE are replaced: height becomes 3 dp and width
				// fills the parent. Any other value stays as it was.
				if(height == MATCH_STYLE) height = pxFromDp(context, 3)
				if(width == MATCH_STYLE) width = ViewGroup.LayoutParams.MATCH_PARENT
			}

			max = 100
			progressBackgroundTintList = ColorStateList.valueOf(ColorReference.uiIdle)
			progressTintList = ColorStateList.valueOf(ColorReference.primary)
		}
	}
}
