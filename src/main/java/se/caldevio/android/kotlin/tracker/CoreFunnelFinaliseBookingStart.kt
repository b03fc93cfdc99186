/*
 * StructuredEvent subclass holding a single bookType string as its data.
 */
package se.caldevio.android.kotlin.tracker

class CoreFunnelFinaliseBookingStart(
    val bookType: String
) : StructuredEvent()
