/*
 * Describes a badge column item whose size is derived from its variation, whether it has text, and
 * whether a stroke color is set.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor

data class Badge(
    val text: XMLAttributedText? = null,
    val color: DynamicColor = defaultColor,
    val strokeColor: DynamicColor? = null,
    val variation: Variation = Variation.DEFAULT,
    val accessibilityLabel: String = ""
) : ColumnContent() {
    companion object {
        val defaultColor = DynamicColor(ColorReference.notification)
    }

    val isSmall: Boolean
        get() = variation == Variation.SMALL

    /**
     * True only when the text's string has more than one character; a null text or string gives
     * false.
     */
    val isMultiDigit: Boolean
        get() = text?.string?.length?.let { it > 1 } ?: false

    fun strokeWidth(): Int = strokeColor?.let { 2 } ?: 0

    /**
     * Base is 8 when small and 12 otherwise, doubled when text is present, plus the stroke width
     * on both sides; e.g. small with text and a stroke color gives 8*2 + 2*2 = 20.
     */
    fun minSize(): Int = (if (isSmall) 8 else 12).let { base ->
        (if (text != null) base * 2 else base) + (strokeWidth() * 2)
    }

    enum class Variation {
        @SerializedName("small") SMALL,
        @SerializedName("default") DEFAULT
    }
}
