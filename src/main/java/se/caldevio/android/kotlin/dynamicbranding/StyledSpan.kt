/*
 * Restyles text with a typeface and color resolved through the injected AppTheme, an optional text
 * size, and an optional taller line height. Drawing and measuring both pass through the same apply
 * step, so both use the same paint settings.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.math.roundToInt

class StyledSpan @JvmOverloads constructor(
    val font: FontIdentifier? = null,
    val size: Float = -1F,
    val color: ColorReference? = null,
    val heightMultiple: Float? = null
) : MetricAffectingSpan(), LineHeightSpan, KoinComponent {
    /**
     * Injected lazily through Koin, so it is first fetched when a font or color is resolved.
     */
    private val theme: AppTheme by inject()

    override fun updateDrawState(ds: TextPaint) {
        apply(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        if (heightMultiple != null) {
            if (size < 0) {
                return
            }
            val span = fm.descent - fm.ascent
            if (span <= 0) {
                return
            }
            // Example: size 20 and heightMultiple 1.5 give desiredSpan 30; with descent 5 and
            // ascent -20, span is 25 and proportion 1.2.
            val desiredSpan = size * heightMultiple
            val proportion = desiredSpan / span
            // Only grow the line; never shrink it below the font's natural height
            if (proportion <= 1.0) return
            fm.descent = (fm.descent * proportion).roundToInt()
            // Continuing the example, descent becomes 6 and ascent becomes -24, so the line spans
            // exactly 30.
            fm.ascent = fm.descent - desiredSpan.roundToInt()
        }
    }

    private fun apply(paint: Paint) {
        if (font != null) {
            paint.typeface = theme.resolveFont(font)
        }

        if (color != null) {
            paint.color = theme.resolveColor(color)
        }

        // The default size of -1 leaves the paint's text size unchanged.
        if (size > -1) {
            paint.textSize = size
        }
    }
}
