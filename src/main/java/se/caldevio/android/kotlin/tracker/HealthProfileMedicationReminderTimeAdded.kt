/*
 * A singleton StructuredEvent that carries no data of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderTimeAdded : StructuredEvent()
