/*
 * A field-free StructuredEvent object with one instance shared by all uses.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderNotificationTaken : StructuredEvent()
