/*
 * A singleton StructuredEvent with no fields beyond its own type.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderNotificationNotTaken : StructuredEvent()
