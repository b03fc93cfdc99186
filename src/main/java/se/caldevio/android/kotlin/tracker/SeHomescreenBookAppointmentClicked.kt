/*
 * Declares a payload-free singleton StructuredEvent, so all callers reference one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object SeHomescreenBookAppointmentClicked : StructuredEvent()
