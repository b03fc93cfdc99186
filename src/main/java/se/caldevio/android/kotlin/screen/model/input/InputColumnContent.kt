package se.caldevio.android.kotlin.screen.model.input

import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnContent

/**
 * A five-column content that holds an input value under [key], like a toggle, checkbox, radio
 * button or picker inside a card.
 */
interface InputColumnContent {
    val key: String?

    fun value(): Any?

    /**
     * Changes the content in place and returns it.
     */
    fun update(value: Any?, isToggle: Boolean): ColumnContent
}
