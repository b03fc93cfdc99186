package se.caldevio.android.kotlin.screen.model.blocks

import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.validation.InputValidator

/**
 * Base fields are JVM-transient; each subclass overrides these properties and passes them up, so
 * the subclass's own fields hold the state.
 */
abstract class Block(
    @Transient open val bgColor: DynamicColor? = null,
    @Transient open val horizontalLayout: LayoutMode,
    @Transient open val verticalLayout: LayoutMode,
    @Transient open val horizontalAlignment: Alignment,
    @Transient open val verticalAlignment: Alignment,
    @Transient open val margins: Margins,
    @Transient open val padding: Padding,
    @Transient open val cornerRadius: Float? = null,
    @Transient open val accessibility: Accessibility? = null
) {

    data class Picker(
        val placeholder: String,
        val inactiveLineColor: DynamicColor,
        val activeLineColor: DynamicColor,
        val items: List<Item>,
        var selectedItemId: String?,
        var defaultSelectedItemId: String?,
        val expandIcon: RemoteImage,
        val label: XMLAttributedText?,
        override val inputId: String,
        val validators: List<InputValidator.RegExInputValidator>?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?
    ) : ValidatableBlock(
        bgColor,
        horizontalLayout,
        verticalLayout,
        horizontalAlignment,
        verticalAlignment,
        margins,
        padding,
        cornerRadius,
        accessibility
    ) {
        /**
         * Key equals inputId, so two pickers with the same inputId share a key.
         */
        override val key: String
            get() = inputId

        /**
         * Null validators means no validation, not a failure.
         */
        override val inputValidators: List<InputValidator>
            get() = validators ?: emptyList()

        override fun value(): String? {
            return selectedItemId
        }

        override fun update(value: Any?, isToggle: Boolean): Block {
            // Any non-String value, null included, clears the selection. This mutates the same
            // instance, which changes its equals and hashCode.
            selectedItemId = value as? String
            return this
        }

        data class Item(val itemId: String, val title: String)
    }

}
