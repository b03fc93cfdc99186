package se.caldevio.android.kotlin.screen.model.blocks

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidationManager
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult

sealed class Block(
    @Transient open val bgColor: DynamicColor?,
    @Transient open val horizontalLayout: LayoutMode,
    @Transient open val verticalLayout: LayoutMode,
    @Transient open val horizontalAlignment: Alignment,
    @Transient open val verticalAlignment: Alignment,
    @Transient open val margins: Margins,
    @Transient open val padding: Padding,
    @Transient open val cornerRadius: Float?,
    @Transient open val accessibility: Accessibility?
) {

       interface InputBlock {
    val inputId: String
    val key: String

    fun update(value: Any?, isToggle: Boolean = false): Block
    fun value(): Any?
}

    // Base for input blocks that validate their value and track error state.
    abstract class ValidatableBlock(
        @Transient override val bgColor: DynamicColor?,
        @Transient override val horizontalLayout: LayoutMode,
        @Transient override val verticalLayout: LayoutMode,
        @Transient override val horizontalAlignment: Alignment,
        @Transient override val verticalAlignment: Alignment,
        @Transient override val margins: Margins,
        @Transient override val padding: Padding,
        @Transient override val cornerRadius: Float?,
        @Transient override val accessibility: Accessibility?
    ): InputBlock, Block(bgColor, horizontalLayout, verticalLayout, horizontalAlignment, verticalAlignment, margins, padding, cornerRadius, accessibility) {

        @Transient
        var isDirty: Boolean = false
        @Transient
        var isTouched: Boolean = false

        private var validationManager: ValidationManager? = null

        abstract val inputValidators: List<InputValidator>

        // Creates the validation manager lazily on first use.
        private fun getManager(): ValidationManager {
            // The manager is built from inputValidators on first use and kept, so the validator
            // list is read only once.
            val manager = validationManager ?: ValidationManager(inputValidators)
            this.validationManager = manager
            return manager
        }

        /**
         * Reports an error only when the last stored result is Invalid and the block is both dirty
         * and touched. It reads the manager's current result and does not run validation again.
         */
        val isInErrorState: Boolean
            get() = (getManager().validationResult as? ValidationResult.Invalid != null) && isDirty && isTouched

        val error: String?
            get() = (getManager().validationResult as? ValidationResult.Invalid)?.errorMessage

        fun validate(inputId: String? = null, value: Any?, isSubmit: Boolean = false): ValidationResult {
            // inputId is non-null here, so the default null never matches and returns Valid
            // without running any validator.
            if (inputId != this.inputId) { return ValidationResult.Valid }

            val result = getManager().validate(value = value)

            // On submit an Invalid result sets both flags, so isInErrorState shows the error even
            // if the user never edited the field.
            if (result is ValidationResult.Invalid && isSubmit) {
                isTouched = true
                isDirty = true
            }

            // A null result from the manager counts as Valid.
            return result ?: ValidationResult.Valid
        }
    }

    /**
     * isDirty, isTouched and the manager are not constructor properties, so equals ignores them
     * and copy() starts them fresh.
     */
    data class Toggle(
        var active: Boolean,
        val action: Action?,
        val inactiveColor: DynamicColor,
        val activeColor: DynamicColor,
        val enabled: Boolean,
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
        override val accessibility: Accessibility?
    ): ValidatableBlock(bgColor, horizontalLayout, verticalLayout, horizontalAlignment, verticalAlignment, margins, padding, cornerRadius, accessibility) {
        override val key: String
            get() = inputId

        override fun value(): Boolean = active

        override fun update(value: Any?, isToggle: Boolean): Block {
            // Null or non-Boolean values set active to false. This mutates the block and returns
            // the same instance.
            this.active = (value as? Boolean) == true

            return  this
        }

        /**
         * With no validator the list is empty.
         */
        override val inputValidators: List<InputValidator>
            get() = validator?.let { listOf(it) } ?: emptyList()
    }
}
