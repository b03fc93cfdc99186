/*
 * Declares a StructuredEvent subclass carrying a symptomId string that is fixed when the instance
 * is constructed.
 */
package se.caldevio.android.kotlin.tracker

class SeHomescreenSymptomDetailBookAppointmentClicked(val symptomId: String) : StructuredEvent()
