/*
 * StructuredEvent subclass carrying firstAvailableTime as a string, not a time type.
 */
package se.caldevio.android.kotlin.tracker

class BookingBookSpecific(
    val firstAvailableTime: String
) : StructuredEvent()
