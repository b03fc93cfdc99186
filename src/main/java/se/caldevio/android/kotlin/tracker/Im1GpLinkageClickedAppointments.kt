/*
 * A StructuredEvent subclass holding one string property, origin, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class Im1GpLinkageClickedAppointments(
    val origin: String
) : StructuredEvent()
