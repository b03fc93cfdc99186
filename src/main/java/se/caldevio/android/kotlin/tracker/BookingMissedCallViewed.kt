/*
 * StructuredEvent subclass with one field, the missedMeetingId string.
 */
package se.caldevio.android.kotlin.tracker

class BookingMissedCallViewed(
    val missedMeetingId: String
) : StructuredEvent()
