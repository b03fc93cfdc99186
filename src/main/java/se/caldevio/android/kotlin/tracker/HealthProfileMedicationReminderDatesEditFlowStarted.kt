/*
 * A field-free StructuredEvent declared once as a shared object instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderDatesEditFlowStarted : StructuredEvent()
