/*
 * Describes each validation rule as a subtype of a sealed hierarchy; each subtype carries the
 * rule's parameters and an optional error message. ValidationManager switches over these subtypes
 * to check a value. gsonFactory lets Gson read a JSON list of rules into the right subclasses.
 */
package se.caldevio.android.kotlin.screen.model.validation

import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed class InputValidator(@Transient open val errorMessage: String?) {

    /**
     * Gson skips the [InputValidator.errorMessage] field of the base class because it is @Transient
     */
    data class BooleanValueInputValidator(val value: Boolean, override val errorMessage: String? = null) : InputValidator(errorMessage)

    /**
     * Passes any non-null value of any type, because ValidationManager only checks for null.
     */
    data class LongRequiredInputValidator(override val errorMessage: String? = null) : LongInputValidator(errorMessage)

    sealed class LongInputValidator(@Transient override val errorMessage: String?) : InputValidator(errorMessage)
    /**
     * The bound is inclusive: a value equal to maxValue passes.
     */
    data class LongLowerThanInputValidator(val maxValue: Long, override val errorMessage: String? = null) : LongInputValidator(errorMessage)
    /**
     * The bound is inclusive: a value equal to minValue passes.
     */
    data class LongGreaterThanInputValidator(val minValue: Long, override val errorMessage: String? = null) : LongInputValidator(errorMessage)

    /**
     * The pattern may match anywhere in the value's string form; it does not have to match the
     * whole string.
     */
    data class RegExInputValidator(val pattern: String, override val errorMessage: String? = null) : InputValidator(errorMessage)


    /**
     * The JSON "type" field picks the subclass; for example, "reg_ex" builds a
     * RegExInputValidator.
     */
    companion object {

        /**
         * Gson requires explicitly define the mapping between a specific sealed class type and the json result
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<InputValidator> =
            RuntimeTypeAdapterFactory.of(InputValidator::class.java, "type")
                .registerSubtype(RegExInputValidator::class.java, "reg_ex")
                .registerSubtype(BooleanValueInputValidator::class.java, "boolean")
                .registerSubtype(LongGreaterThanInputValidator::class.java, "greater_than")
                .registerSubtype(LongLowerThanInputValidator::class.java, "lower_than")
                .registerSubtype(LongRequiredInputValidator::class.java, "long_required")
    }
}
