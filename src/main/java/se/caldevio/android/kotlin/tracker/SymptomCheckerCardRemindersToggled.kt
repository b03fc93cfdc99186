/*
 * Records a toggle as two immutable strings, one for state and one for patient type.
 */
package se.caldevio.android.kotlin.tracker

public class SymptomCheckerCardRemindersToggled(public val state: String,
    public val patientType: String) : StructuredEvent()
