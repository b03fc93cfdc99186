/*
 * Text view styled as a badge from a Badge model: centered attributed text, a size from the
 * badge's minimum side, padding based on digit count and stroke, and a rounded colored background
 * with an optional stroke. All styling happens in setup, which the caller runs after construction.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.fivecolumn.Badge
import se.caldevio.android.kotlin.util.DpUtil

class BadgeView
constructor(
        context: Context,
        attrs: AttributeSet? = null
) :
        AppCompatTextView(context, attrs) {

    fun setup(badge: Badge, customLayoutParams: ViewGroup.LayoutParams? = null) {

        val singleDigit = badge.isSmall
        val side = badge.minSize()
        val multiDigit = badge.isMultiDigit

        // SET ATTRIBUTED STRING
        setXMLAttributedText(badge.text)

        // SET GRAVITY
        setGravity(Gravity.CENTER)

        // SET SIZE/CORNER RADIUS
        val width = if (!multiDigit) DpUtil.pxFromDp(context, side) else LinearLayout.LayoutParams.WRAP_CONTENT
        // Multi-digit badges wrap their width; others get width equal to height, so a side of 20
        // dp gives a 20 dp square.
        val height = DpUtil.pxFromDp(context, side)

        if (customLayoutParams != null) {
            layoutParams = customLayoutParams
        }

        // Custom params replace any existing ones, new params are made only when none exist, and
        // in every case width and height are then overwritten.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(width, height)
        }

        layoutParams.width = width
        layoutParams.height = height

        // PADDING
        val paddingSize = when {
            badge.text == null -> 0
            singleDigit || !multiDigit -> 4
            else -> 8
        } + badge.strokeWidth()

        val padding = Padding(0, 0, paddingSize, paddingSize)
        setPadding(
                DpUtil.pxFromDp(context, padding.leading),
                DpUtil.pxFromDp(context, padding.top),
                DpUtil.pxFromDp(context, padding.trailing),
                DpUtil.pxFromDp(context, padding.bottom)
        )

        // SET FIELDS
        includeFontPadding = false

        val drawable = GradientDrawable()
        drawable.setColor(badge.color.value)

        // Unspecified specs give the text's natural height, and a corner radius equal to it rounds
        // the ends fully into a pill or circle.
        this.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawable.cornerRadius = this.measuredHeight.toFloat()

        val strokeColor = badge.strokeColor
        if (strokeColor != null) {
            // The stroke is a fixed 2 dp; badge.strokeWidth only affects padding.
            drawable.setStroke(DpUtil.pxFromDp(context, 2), strokeColor.value)
        }

        background = drawable
    }
}
