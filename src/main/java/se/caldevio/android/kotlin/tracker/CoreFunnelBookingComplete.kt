/*
 * StructuredEvent subclass carrying symptomId and caretype, both plain strings.
 */
package se.caldevio.android.kotlin.tracker

class CoreFunnelBookingComplete(
    val symptomId: String,
    val caretype: String
) : StructuredEvent()
