/*
 * A StructuredEvent subclass carrying one Double, numberOfStars, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class MeetingRoomPatientRatingClicked(
    val numberOfStars: Double
) : StructuredEvent()
