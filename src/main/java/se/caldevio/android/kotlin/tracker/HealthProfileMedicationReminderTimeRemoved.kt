/*
 * A singleton subclass of StructuredEvent with no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderTimeRemoved : StructuredEvent()
