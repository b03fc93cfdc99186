/*
 * Styles a single view as a bottom-of-screen button: text views get paragraph-size text in the
 * primary brand colour and centred gravity, and every view gets equal padding, the bottom-button
 * drawable and a tint from the inherited dynamic colour state list.
 */
package se.caldevio.android.kotlin.dynamicbranding.style.button

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.koin.core.component.KoinComponent

import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.CustomStyle

object BottomButton : CustomStyle(), KoinComponent {
    override fun applyTo(view: View) {

        val isTextView = view is TextView

        (view as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(R.dimen.paragraph))
        (view as? TextView)?.setTextColor(ColorReference.primary)

        val horizontalPadding = view.resources.getDimension(R.dimen.standard_margin).toInt()

        // The standard margin is used on all four sides, not only horizontally.
        view.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding)
        view.background = ContextCompat.getDrawable(view.context, R.drawable.button_bottom)
        view.backgroundTintList = dynamicColorStateList.secondaryButtonBackground

        if (isTextView) {
            (view as TextView).gravity = Gravity.CENTER
        }
    }
}
