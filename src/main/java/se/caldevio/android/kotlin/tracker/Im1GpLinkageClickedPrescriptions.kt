/*
 * A StructuredEvent holding one string property, origin, set when the event is created.
 */
package se.caldevio.android.kotlin.tracker

class Im1GpLinkageClickedPrescriptions(
    val origin: String
) : StructuredEvent()
