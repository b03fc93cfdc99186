/*
 * Text view for a bottom label: setup applies the label's attributed text, turns its four margins
 * into inner padding, and paints a background in the label's color with rounded top corners and
 * square bottom corners.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.BottomLabel
import se.caldevio.android.kotlin.util.DpUtil

@SuppressLint("AppCompatCustomView")
class BottomLabelView : TextView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttrSet: Int) : super(context, attrs, defStyleAttrSet)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun setup(bottomLabel: BottomLabel) {

        // SET ATTRIBUTED STRING
        setXMLAttributedText(bottomLabel.attributedText)

        // SET PADDING
        val paddingLeft = DpUtil.pxFromDp(context, bottomLabel.leadingMargin)
        // Margins from the model become padding, so the spacing sits inside the colored
        // background.
        val paddingTop = DpUtil.pxFromDp(context, bottomLabel.topMargin)
        val paddingRight = DpUtil.pxFromDp(context, bottomLabel.trailingMargin)
        val paddingBottom = DpUtil.pxFromDp(context, bottomLabel.bottomMargin)

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // The integer radius is converted to float before dp-to-px, so a radius of 8 becomes 8 dp
        // in pixels.
        val radius = DpUtil.pxFromDp(context, bottomLabel.topCornerRadius.toFloat())
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // Radii come in x,y pairs clockwise from top-left, so top-left and top-right get the
        // radius while bottom-right and bottom-left stay 0.
        drawable.cornerRadii = floatArrayOf(
                radius, radius,
                radius, radius,
                0f, 0f,
                0f, 0f
        )
        drawable.setColor(bottomLabel.bgColor.value)
        setBackground(drawable)
        // Forces a redraw so the new background and padding show without waiting for another
        // layout pass.
        invalidate()
    }
}
