package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Padding

/**
 * A tag view representation
 * @param text tag text
 * @param padding space around the text inside the tag
 * @param color 'tag' color
 */
data class Tag(
    val text: XMLAttributedText = XMLAttributedText.EMPTY,
    val padding: Padding = Padding(0, 0, 0, 0),
    val color: DynamicColor = defaultColor
) : ColumnContent() {
    companion object {
        /**
         * Defaults to the primary color reference; every Tag built without a color shares this one
         * instance.
         */
        val defaultColor = DynamicColor(ColorReference.primary)
    }
}
