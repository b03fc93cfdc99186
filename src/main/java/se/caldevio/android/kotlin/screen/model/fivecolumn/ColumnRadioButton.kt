/*
 * Models one radio button whose key is inputId, so buttons that share an id can form one group.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputColumnContent

data class ColumnRadioButton(
    var selected: Boolean = false,
    val action: Action? = null,
    val inputId: String = "",
    var itemId: String = ""
) : ColumnContent(), InputColumnContent {
    override val key: String
        get() = inputId

    override fun value(): String? = if (selected) itemId else null

    override fun update(value: Any?, isToggle: Boolean): ColumnContent {
        // Any other id or a non-String value deselects it; for example, value "b" turns off the
        // button with itemId "a".
        selected = (value as? String) == itemId
        return this
    }
}
