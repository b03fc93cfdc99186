/*
 * StructuredEvent subclass holding a single meetingId string for the event.
 */
package se.caldevio.android.kotlin.tracker

class BookingBookingCancelled(
    val meetingId: String
) : StructuredEvent()
