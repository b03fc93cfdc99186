/*
 * A checkbox column item that also serves as input, keyed by inputId and reporting its selected
 * flag as its value.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputColumnContent

data class ColumnCheckbox(
    var selected: Boolean = false,
    val action: Action? = null,
    val inputId: String = "",
) : ColumnContent(), InputColumnContent {
    // ===============================================
    // InputColumnContent implementation
    // ===============================================
    override val key: String
        get() = inputId
    override fun value() = selected
    /**
     * A toggle flips the current state and ignores value; otherwise a null or non-Boolean value
     * clears the selection. Returns this instance.
     */
    override fun update(value: Any?, isToggle: Boolean) = apply {
        selected = if (isToggle) !selected else value as? Boolean ?: false
    }
}
