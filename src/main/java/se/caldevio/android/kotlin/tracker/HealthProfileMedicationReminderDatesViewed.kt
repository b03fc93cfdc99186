/*
 * A singleton StructuredEvent that holds no data of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderDatesViewed : StructuredEvent()
