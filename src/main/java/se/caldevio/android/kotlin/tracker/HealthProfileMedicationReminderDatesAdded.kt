/*
 * A singleton object extending StructuredEvent that carries no properties.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderDatesAdded : StructuredEvent()
