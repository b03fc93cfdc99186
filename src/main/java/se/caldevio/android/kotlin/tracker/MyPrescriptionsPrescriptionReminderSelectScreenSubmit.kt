/*
 * StructuredEvent subtype carrying a String patientType and a Double count of toggled
 * prescriptions.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsPrescriptionReminderSelectScreenSubmit(
    val patientType: String,
    val numberOfPrescriptionsToggledOn: Double
) : StructuredEvent()
