package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.screen.model.AccessibilityInfo

/**
 * A text UI representation
 * @param text the text for the label
 * @param fixedWidth forces the width to always be this value
 * @param accessibilityInfo accessibility modifications
 * @param selectable if set to true, the text in the label should be selectable/copyable.
 */
data class Text(
    val text: XMLAttributedText = XMLAttributedText.EMPTY,
    val fixedWidth: Int? = null,
    private val accessibilityInfo: AccessibilityInfo? = null,
    val selectable: Boolean = false,
) : ColumnContent() {
    /**
     * False when accessibilityInfo is null or its header is null, so only an explicit true marks
     * the text as a heading.
     */
    val isHeading: Boolean get() = accessibilityInfo?.header ?: false
}
