/*
 * A field-free StructuredEvent declared once with the object keyword.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderTimesViewed : StructuredEvent()
