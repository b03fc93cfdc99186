package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText

/**
 * A pair of texts that will be positioned horizontally and rationed widths
 * @param leadingText text that should appear on the left side
 * @param trailingText text that should appear on the right side
 * @param leadingTextWidthRatio amount of space the left side gets (1-x is what the right side gets)
 * @param spacing the amount of space between the texts
 */
data class RationedWidthTextPair(
    val leadingText: XMLAttributedText = XMLAttributedText.EMPTY,
    val trailingText: XMLAttributedText = XMLAttributedText.EMPTY,
    val leadingTextWidthRatio: Double = 0.5,
    val spacing: Int = 0,
) : ColumnContent()
