/*
 * StructuredEvent subclass holding symptomPatientStep and caretype, both as strings.
 */
package se.caldevio.android.kotlin.tracker

class BookingSymptomFormPageViewed(
    val symptomPatientStep: String,
    val caretype: String
) : StructuredEvent()
