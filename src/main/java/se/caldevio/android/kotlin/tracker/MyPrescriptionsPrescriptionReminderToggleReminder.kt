/*
 * StructuredEvent subtype carrying two Strings, state and patientType, both fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsPrescriptionReminderToggleReminder(
    val state: String,
    val patientType: String
) : StructuredEvent()
