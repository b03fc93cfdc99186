/*
 * Field-free StructuredEvent singleton; every reference is the same object.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelBookedUpcomingDay : StructuredEvent()
