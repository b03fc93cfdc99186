/*
 * A StructuredEvent singleton object that carries no extra data.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderFrequencyViewed : StructuredEvent()
