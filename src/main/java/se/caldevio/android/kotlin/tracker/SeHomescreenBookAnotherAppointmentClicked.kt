/*
 * Declares a singleton StructuredEvent with no properties, so one instance serves every
 * occurrence.
 */
package se.caldevio.android.kotlin.tracker

object SeHomescreenBookAnotherAppointmentClicked : StructuredEvent()
