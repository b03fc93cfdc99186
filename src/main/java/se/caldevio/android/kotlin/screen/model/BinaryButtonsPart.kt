package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenBinaryButtonsViewHolder

/**
 * The *Binary Buttons section* is used for allowing a customer to choose between two options.
 */
data class BinaryButtonsPart(
    override val id: String = "",

    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,

    val leadingButton: BinaryButton = BinaryButton(),

    val trailingButton: BinaryButton = BinaryButton(),

    val buttonHeight: Int = DEFAULT_BUTTON_HEIGHT,

    val buttonMaxWidth: Int = DEFAULT_BUTTON_MAX_WIDTH,

    val leadingMargin: Int = DEFAULT_LEADING_MARGIN,

    val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,

    override val inputId: String? = null,

    val validators: List<InputValidator.RegExInputValidator>? = null,

    @Transient
    override var isValid: Boolean = true,

    @Transient
    override var isDirty: Boolean = false,

    @Transient
    override var isTouched: Boolean = false

) : ValidatablePart() {

    companion object {
        const val DEFAULT_BUTTON_HEIGHT = 50
        const val DEFAULT_BUTTON_MAX_WIDTH = 500
        const val DEFAULT_LEADING_MARGIN = 16
        const val DEFAULT_TRAILING_MARGIN = 16
    }

    override val viewType: Int
        get() = 38

    /**
     * Retrieves the list of validators associated with this input part.
     *
     * @return The list of input validators for this input part, or an empty list if no validators are defined.
     */
    override val inputValidators: List<InputValidator>
        get() = validators ?: emptyList()

    /**
     * Updates the state of the input part when a user interacts with the buttons.
     *
     * @param key The key for the input part.
     * @param value The `itemId` of the selected button.
     * @param isToggle Ignored for binary buttons.
     * @return The updated `InputPart` instance.
     */
    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        // Updates for any other key leave the buttons untouched.
        if (key == inputId) {
            // Selecting one button always deselects the other. A non-String value throws
            // ClassCastException here. A null value clears both buttons, except that a button
            // whose itemId is also null becomes selected.
            leadingButton.selected = leadingButton.itemId == (value as String?)
            // Both flags are reassigned on every matching update, so at most one stays true unless
            // both buttons share the same itemId.
            trailingButton.selected = trailingButton.itemId == value
        }
        // The buttons are mutated in place. A data-class copy() is shallow and shares these
        // BinaryButton instances, so copies see the change too.
        return this
    }

    /**
     * Returns the current state of the input part, representing which button was selected.
     *
     * @param key The key for the input part.
     * @return The `itemId` of the selected button, or `null` if no button is selected.
     */
    override fun value(key: String): Any? {
        // Only the inputId key reports a value, so a null inputId matches no non-null key.
        if (key != inputId) return null
        return when {
            // selected is nullable, so null counts as unselected. If both are true, the leading
            // button wins.
            leadingButton.selected == true -> leadingButton.itemId
            trailingButton.selected == true -> trailingButton.itemId
            else -> null
        }
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenBinaryButtonsViewHolder.create(parent)
    }

    /**
     * A holder of any other type is silently left unbound.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenBinaryButtonsViewHolder)?.setup(this, actionListener, inputEventListener)
    }

    /**
     * Describes a single button, primarily used for creating and displaying a button UI.
     * @param title The title of the button.
     * @param action The action to be triggered when the button is tapped.
     * @param enabled Determines whether the button is enabled.
     * @param itemId The identifier reported as the value when the button is selected.
     * @param selected Indicates whether the button is selected. Defaults to `null`.
     */
    data class BinaryButton(
        val title: String? = null,
        val action: Action? = null,
        val enabled: Boolean = true,
        val itemId: String? = null,
        var selected: Boolean? = null,
    )
}
