/*
 * The outcome of a validation: Valid, or Invalid with the failing rule's optional message.
 */
package se.caldevio.android.kotlin.screen.model.validation

sealed class ValidationResult {
    object Valid : ValidationResult()
    data class Invalid(val errorMessage: String?) : ValidationResult()
}
