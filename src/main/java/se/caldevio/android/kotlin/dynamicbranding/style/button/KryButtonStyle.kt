/*
 * Defines button styles that share one base: Base applies the primary look, and each named object
 * calls it first and then replaces the background, the text colour or both. Default adds nothing
 * to Base, Next changes only the background, and Transparent keeps the primary background but
 * calls addRipple and sets the secondary text colour. Because super.applyTo runs first, anything a
 * subclass sets wins over the primary values.
 */
package se.caldevio.android.kotlin.dynamicbranding.style.button

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.koin.core.component.KoinComponent

import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.style.base.CustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.base.addRipple
import se.caldevio.android.kotlin.util.DpUtil

class KryButtonStyle {
    object Default : Base()
    object Secondary : Base() {
        override fun applyTo(view: View) {
            super.applyTo(view)
            view.background = dynamicDrawable.secondaryButtonBg()
            (view as? TextView)?.setTextColor(dynamicColorStateList.secondaryButtonText)
        }
    }
    object Tertiary : Base() {
        override fun applyTo(view: View) {
            super.applyTo(view)
            view.background = dynamicDrawable.tertiaryButtonBg()
            (view as? TextView)?.setTextColor(dynamicColorStateList.tertiaryButtonText)
        }
    }
    object Transparent : Base() {
        override fun applyTo(view: View) {
            super.applyTo(view)
            view.addRipple()
            (view as? TextView)?.setTextColor(dynamicColorStateList.secondaryButtonText)
        }
    }
    object Next : Base() {
        override fun applyTo(view: View) {
            super.applyTo(view)
            view.background = dynamicDrawable.nextButtonBg()
        }
    }
    /**
     * Sets the primary drawable and an 88 dp minimum width, and on text views sets the primary
     * text colour, the button-title size, mixed case and the bold app font.
     */
    abstract class Base : CustomStyle(), KoinComponent {
        override fun applyTo(view: View) {

            view.background = dynamicDrawable.primaryButtonBg()

            view.minimumWidth = DpUtil.pxFromDp(view.context, 88)
            (view as? TextView)?.setTextColor(dynamicColorStateList.primaryButtonText)

            (view as? TextView)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                view.resources.getDimension(R.dimen.button_title)
            )
            (view as? TextView)?.isAllCaps = false
            (view as? TextView)?.typeface = appFont.bold

            // A size of -10 is replaced with the default button height
            // and full width; other sizes are kept as they are
            val layoutParams = view.layoutParams
            // The view must already have layout params here, since they are read without a null
            // check.
            if (layoutParams.height == -10)
                layoutParams.height = view.resources.getDimensionPixelSize(R.dimen.button_height)

            if (layoutParams.width == -10)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            // Assigning the params back makes the view take up the changed height and width.
            view.layoutParams = layoutParams
        }
    }
}
