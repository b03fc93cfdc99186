/*
 * A field-free StructuredEvent singleton with one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderTimeEditFlowStarted : StructuredEvent()
