/*
 * A StructuredEvent object that carries no properties, with one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderEnabled : StructuredEvent()
