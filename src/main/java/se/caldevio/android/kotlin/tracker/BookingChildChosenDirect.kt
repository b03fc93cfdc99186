/*
 * Shared StructuredEvent object, without any fields added to the base.
 */
package se.caldevio.android.kotlin.tracker

object BookingChildChosenDirect : StructuredEvent()
