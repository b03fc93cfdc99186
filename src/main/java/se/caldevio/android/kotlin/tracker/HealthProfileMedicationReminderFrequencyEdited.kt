/*
 * A field-free StructuredEvent declared as a single shared object.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderFrequencyEdited : StructuredEvent()
