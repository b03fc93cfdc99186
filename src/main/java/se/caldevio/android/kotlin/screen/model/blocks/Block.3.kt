package se.caldevio.android.kotlin.screen.model.blocks

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.ScreenPart
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

// The Checkbox block holds a selectable input with its validator and layout; the
// companion helpers register the block subtypes for JSON and flatten nested stack containers.
sealed class Block(
    open val bgColor: DynamicColor?,
    open val horizontalLayout: LayoutMode,
    open val verticalLayout: LayoutMode,
    open val horizontalAlignment: Alignment,
    open val verticalAlignment: Alignment,
    open val margins: Margins,
    open val padding: Padding,
    open val cornerRadius: Float?,
    open val accessibility: Accessibility?,
) {
    data class Checkbox(
        var selected: Boolean,
        val action: Action?,
        override val inputId: String,
        val validator: InputValidator.BooleanValueInputValidator?,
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
        bgColor = bgColor,
        horizontalLayout = horizontalLayout,
        verticalLayout = verticalLayout,
        horizontalAlignment = horizontalAlignment,
        verticalAlignment = verticalAlignment,
        margins = margins,
        padding = padding,
        cornerRadius = cornerRadius,
        accessibility = accessibility
    ) {
        /**
         * Without a validator the list is empty, not null.
         */
        override val inputValidators
            get() = validator?.let { listOf(it) } ?: emptyList()

        override val key: String?
            get() = inputId

        override fun value() = selected

        // Mutates the selection in place and returns this same block
        override fun update(value: Any?, isToggle: Boolean): Block {
            // When toggling, the passed value is ignored and the current state is flipped.
            selected = if (isToggle) {
                !this.selected
            } else {
                // Only a Boolean true selects; null, false or any other value (even the string
                // "true") deselects.
                value == true
            }
            // The same instance is returned, so every holder sees the change, and equals and
            // hashCode shift with selected because it is a data class property.
            return this
        }
    }

    companion object {
        fun gsonFactory(): RuntimeTypeAdapterFactory<Block> {
            // The JSON "type" field picks the subclass by these labels, and each label must stay
            // unique. A block type not listed here is not mapped to its own class.
            val factory = RuntimeTypeAdapterFactory.of(
                Block::class.java, "type", ScreenPart.listener, defaultPart
            )
                .registerSubtype(StackContainer::class.java, "stack_container")
                .registerSubtype(Text::class.java, "text")
                .registerSubtype(Image::class.java, "image")
                .registerSubtype(Button::class.java, "button")
                .registerSubtype(Shape::class.java, "shape")
                .registerSubtype(Animation::class.java, "animation")
                .registerSubtype(DateTimePicker::class.java, "date_time_picker")
                .registerSubtype(Picker::class.java, "picker")
                .registerSubtype(Toggle::class.java, "toggle")
                .registerSubtype(Checkbox::class.java, "checkbox")
                .registerSubtype(RadioButton::class.java, "radio_button")
                .registerSubtype(Pdf::class.java, "pdf")
                .registerSubtype(InputValidationError::class.java, "input_validation_error")

            return factory
        }

        /**
         * Only leaf blocks are returned: stack containers are dropped and their items are expanded
         * recursively, so an empty container adds nothing.
         */
        fun Block.deepFlatten(): List<Block> {
            return this.let {
                mutableListOf<Block>().also { flatList ->
                    if (it is StackContainer) {
                        it.items.forEach {
                            flatList.addAll(it.deepFlatten())
                        }
                    } else {
                        flatList.add(it)
                    }
                }
            }
        }
    }
}
