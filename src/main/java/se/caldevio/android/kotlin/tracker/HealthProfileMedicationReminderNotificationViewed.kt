/*
 * A StructuredEvent declared as an object that holds no properties.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderNotificationViewed : StructuredEvent()
