/*
 * StructuredEvent subclass carrying the missedMeetingId string as its only field.
 */
package se.caldevio.android.kotlin.tracker

class BookingMissedCallRebook(
    val missedMeetingId: String
) : StructuredEvent()
