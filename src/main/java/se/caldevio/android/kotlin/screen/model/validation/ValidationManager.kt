/*
 * Runs validators in list order against one value and stops at the first failure. It keeps the
 * outcome in validationResult so that later reads can see it. Each rule reads the value in its own
 * way: boolean rules compare by equality, bound rules convert to Long, and regex rules search the
 * value's string form.
 */
package se.caldevio.android.kotlin.screen.model.validation

import java.util.regex.Pattern

import org.joda.time.DateTime

/**
 * All the created [InputValidator] are processed inside this class
 */
class ValidationManager(private val validators: List<InputValidator>) {

    /**
     * Starts as Valid before any validate call.
     */
    var validationResult: ValidationResult = ValidationResult.Valid


    /**
     * As soon an [InputValidator] fails, the process will be aborted and return an [ValidationResult.Invalid] object
     * containing an error message
     */
    fun validate(value: Any?): ValidationResult {
        // Resets first so that an earlier Invalid does not stay once all rules pass; an empty
        // validator list gives Valid.
        validationResult = ValidationResult.Valid

        // Order decides which message is reported: with [long_required, greater_than 3] and a null
        // value, the long_required message wins.
        validators.forEach { validator ->
            val isValid = when (validator) {
                is InputValidator.BooleanValueInputValidator -> {
                    validateBooleanValueInput(value, validator)
                }
                is InputValidator.LongRequiredInputValidator -> {
                    validateLongRequiredInput(value)
                }
                is InputValidator.LongLowerThanInputValidator -> {
                    validateLongLowerThanInput(value, validator)
                }
                is InputValidator.LongGreaterThanInputValidator -> {
                    validateLongGreaterThanInput(value, validator)
                }
                is InputValidator.RegExInputValidator -> {
                    validateRegExInput(value, validator)
                }
            }

            if (!isValid) {
                validationResult = ValidationResult.Invalid(validator.errorMessage)
                return validationResult
            }
        }

        return validationResult
    }

    private fun validateLongLowerThanInput(value: Any?, validator: InputValidator.LongLowerThanInputValidator): Boolean {
        // A value that cannot be converted, such as an Int, a String or null, fails; 5L against a
        // maxValue of 5 passes.
        return convertToLong(value)?.let { it <= validator.maxValue } ?: false
    }

    private fun validateLongGreaterThanInput(value: Any?, validator: InputValidator.LongGreaterThanInputValidator): Boolean {
        return convertToLong(value)?.let { it >= validator.minValue } ?: false
    }

    /**
     * A DateTime becomes its epoch millis and a List becomes its size, so the bounds act on item
     * counts; for example, a two-item list fails greater_than 3.
     */
    private fun convertToLong(value: Any?): Long? {
        return when (value) {
            is Long -> value
            is DateTime -> value.millis
            is List<*> -> value.size.toLong()
            else -> null
        }
    }

    /***
     * Looks for the validator's regular expression pattern in the value
     */
    private fun validateRegExInput(value: Any?, validator: InputValidator.RegExInputValidator): Boolean {
        // A null value is searched as an empty string, so "abc" passes for pattern "b". The
        // pattern is compiled on every call, and an invalid pattern throws PatternSyntaxException.
        return Pattern.compile(validator.pattern).matcher(value?.toString() ?: "").find()
    }

    private fun validateBooleanValueInput(value: Any?, validator: InputValidator.BooleanValueInputValidator): Boolean {
        // Plain equality: null or any non-Boolean value fails.
        return validator.value == value
    }

    private fun validateLongRequiredInput(value: Any?): Boolean {
        return (value != null)
    }
}
