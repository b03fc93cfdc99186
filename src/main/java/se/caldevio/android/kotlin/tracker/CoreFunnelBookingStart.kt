/*
 * StructuredEvent object without fields, shared as a single instance.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelBookingStart : StructuredEvent()
