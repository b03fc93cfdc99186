package se.caldevio.android.kotlin.screen.model.blocks

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.validation.InputValidator

/*
 * Base type of all screen blocks. It holds the shared layout and appearance
 * fields that every nested block type overrides.
 */
sealed class Block(
    @Transient open val bgColor: DynamicColor?,
    @Transient open val horizontalLayout: LayoutMode,
    @Transient open val verticalLayout: LayoutMode,
    @Transient open val horizontalAlignment: Alignment,
    @Transient open val verticalAlignment: Alignment,
    @Transient open val margins: Margins,
    @Transient open val padding: Padding,
    @Transient open val cornerRadius: Float?,
    @Transient open val accessibility: Accessibility?,
) {

    /**
     * Because selected is a var in the constructor, equals and hashCode change whenever update
     * flips it.
     */
    data class RadioButton(
        var selected: Boolean,
        val action: Action?,
        override val inputId: String,
        val itemId: String,
        val validator: InputValidator.RegExInputValidator?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?,
    ) : ValidatableBlock(
        bgColor,
        horizontalLayout,
        verticalLayout,
        horizontalAlignment,
        verticalAlignment,
        margins,
        padding,
        cornerRadius,
        accessibility,
    ) {
        /**
         * Without a validator this is an empty list, never null.
         */
        override val inputValidators: List<InputValidator.RegExInputValidator>
            get() = validator?.let { listOf(it) } ?: emptyList()

        /**
         * Buttons sharing an inputId report under one key, and only the selected one yields a
         * non-null value.
         */
        override val key: String
            get() = inputId

        // Only the selected button of a group reports its item id.
        override fun value(): String? = if (selected) itemId else null

        override fun update(value: Any?, isToggle: Boolean): Block {
            // Any null or non-String value, or any other item id, clears the selection. This
            // mutates the button in place and returns the same instance.
            selected = (value as? String) == itemId
            return this
        }
    }

    data class Shadow(val offset: Int) {
        // Elevation is the offset plus a third of it.
        fun toElevation(): Float {
            // offset / 3 is integer division and truncates before the sum, so offset 10 gives 10 +
            // 3 = 13.0, and offset 2 gives 2.0.
            return (offset + offset / 3).toFloat()
        }
    }

    data class Shape(
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?,
    ) : Block(
        bgColor = bgColor,
        horizontalLayout = horizontalLayout,
        verticalLayout = verticalLayout,
        horizontalAlignment = horizontalAlignment,
        verticalAlignment = verticalAlignment,
        margins = margins,
        padding = padding,
        cornerRadius = cornerRadius,
        accessibility = accessibility,
    )
}
