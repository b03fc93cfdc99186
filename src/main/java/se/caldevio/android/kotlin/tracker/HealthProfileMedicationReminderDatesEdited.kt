/*
 * A StructuredEvent object with no fields and a single instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderDatesEdited : StructuredEvent()
