/*
 * A field-free StructuredEvent singleton, declared with the object keyword.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicationReminderDisabled : StructuredEvent()
