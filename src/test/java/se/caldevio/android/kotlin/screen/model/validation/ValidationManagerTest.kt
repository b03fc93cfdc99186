/*
 * Unit tests for ValidationManager and each kind of InputValidator, with no Android or app host.
 * Each validator either passes a value or reports its own message as Invalid. A manager stops at
 * its first failing validator and keeps the last result in validationResult.
 */
package se.caldevio.android.kotlin.screen.model.validation

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import se.caldevio.android.kotlin.screen.model.validation.InputValidator.BooleanValueInputValidator
import se.caldevio.android.kotlin.screen.model.validation.InputValidator.LongGreaterThanInputValidator
import se.caldevio.android.kotlin.screen.model.validation.InputValidator.LongLowerThanInputValidator
import se.caldevio.android.kotlin.screen.model.validation.InputValidator.LongRequiredInputValidator
import se.caldevio.android.kotlin.screen.model.validation.InputValidator.RegExInputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult.Invalid
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult.Valid

class ValidationManagerTest {

    /**
     * Wraps one validator in its own manager, so each assertion sees only that validator's
     * verdict.
     */
    private fun check(validator: InputValidator, value: Any?) = ValidationManager(listOf(validator)).validate(value)

    @Test
    fun eachValidatorPassesItsValuesAndNamesItsErrorOtherwise() {
        val regex = RegExInputValidator("^\\d{3}$", "three digits")
        assertEquals(Valid, check(regex, "123"))
        assertEquals(Invalid("three digits"), check(regex, "12a"))
        // Null counts as a non-match, not as an empty string that could pass.
        assertEquals(Invalid("three digits"), check(regex, null))

        val checked = BooleanValueInputValidator(true, "must accept")
        assertEquals(Valid, check(checked, true))
        assertEquals(Invalid("must accept"), check(checked, false))
        assertEquals(Invalid("must accept"), check(checked, null))

        // Zero is present and passes; only null fails.
        assertEquals(Valid, check(LongRequiredInputValidator("pick a date"), 0L))
        assertEquals(Invalid("pick a date"), check(LongRequiredInputValidator("pick a date"), null))

        // Longs, dates (as epoch millis) and lists (as their size) are compared; other values fail.
        val atMost = LongLowerThanInputValidator(2, "at most two")
        // A list is compared by its size, and a size of 2 passes a bound of 2, so the bound is
        // inclusive.
        assertEquals(Valid, check(atMost, listOf("a", "b")))
        assertEquals(Invalid("at most two"), check(atMost, listOf("a", "b", "c")))
        // An Int is not a Long, so even 2 counts as another value and fails.
        assertEquals(Invalid("at most two"), check(atMost, 2))
        val after = LongGreaterThanInputValidator(1_000L, "too early")
        // DateTime(1000) passes a lower bound of 1000, so this bound is inclusive too; 999 fails
        // both as a date and as a plain Long.
        assertEquals(Valid, check(after, DateTime(1_000L)))
        assertEquals(Invalid("too early"), check(after, DateTime(999L)))
        assertEquals(Invalid("too early"), check(after, 999L))
    }

    @Test
    fun theFirstFailingValidatorWinsAndALaterPassClearsTheResult() {
        // The first rule needs at least one non-space character, and the second needs text on both
        // sides of an '@'.
        val manager = ValidationManager(listOf(RegExInputValidator("\\S", "required"), RegExInputValidator("^\\S+@\\S+$", "not an e-mail")))
        // The empty string already fails the first rule, so its message is reported and the e-mail
        // rule's is not.
        assertEquals(Invalid("required"), manager.validate(""))
        assertEquals(Invalid("not an e-mail"), manager.validate("anna"))
        assertEquals(Valid, manager.validate("anna@example.com"))
        // validationResult holds the result of the latest validate call, so a pass after failures
        // clears it.
        assertEquals(Valid, manager.validationResult)
        // With no validators, any value is Valid, even null.
        assertEquals(Valid, ValidationManager(emptyList()).validate(null))
    }
}
