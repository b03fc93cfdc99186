/*
 * A StructuredEvent subclass holding one Double property, numberOfStars, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class MeetingPatientRatingClicked(
    val numberOfStars: Double
) : StructuredEvent()
