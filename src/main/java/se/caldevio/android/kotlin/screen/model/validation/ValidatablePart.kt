/*
 * An input part that checks its own value against inputValidators through a ValidationManager,
 * created when first needed. It keeps validity, dirty and touched flags. error and isInErrorState
 * read the manager's last stored result, so they change only when validate runs.
 */
package se.caldevio.android.kotlin.screen.model.validation

import se.caldevio.android.kotlin.screen.model.input.InputPart

abstract class ValidatablePart : InputPart() {

    abstract var isValid: Boolean

    abstract var isDirty: Boolean

    abstract var isTouched: Boolean

    @Transient
    private var validationManager: ValidationManager? = null

    private fun getValidationManager(): ValidationManager {
        // Built once from inputValidators, so later changes to that list are not seen.
        return validationManager ?: ValidationManager(inputValidators).also {
            validationManager = it
        }
    }

    abstract val inputValidators: List<InputValidator>

    val error: String?
        get() = (getValidationManager().validationResult as? ValidationResult.Invalid)?.errorMessage

    /**
     * All three conditions must hold; a failed submit sets both flags, so the error shows right
     * away.
     */
    val isInErrorState: Boolean
        get() = getValidationManager().validationResult is ValidationResult.Invalid && isDirty && isTouched

    open fun needsValidation(key: String): Boolean {
        return key == this.inputId
    }

    /**
     * A call for another inputId returns Valid and leaves this part's flags untouched.
     */
    open fun validate(inputId: String? = this.inputId, value: Any? = null, isSubmit: Boolean = false): ValidationResult {
        return if (this.inputId != inputId) {
            ValidationResult.Valid
        } else {
            // A null value, whether omitted or passed, falls back to this part's stored value.
            val result = getValidationManager().validate(value ?: this.value(key = inputId.toString()))
            isValid = result is ValidationResult.Valid
            if (!isValid && isSubmit) {
                isDirty = true
                isTouched = true
            }
            result
        }
    }
}
