/*
 * A singleton StructuredEvent subclass that defines no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderFrequencyEditFlowStarted : StructuredEvent()
