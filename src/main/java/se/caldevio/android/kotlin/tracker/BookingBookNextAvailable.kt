/*
 * Field-free StructuredEvent object, shared as a single instance everywhere.
 */
package se.caldevio.android.kotlin.tracker

object BookingBookNextAvailable : StructuredEvent()
