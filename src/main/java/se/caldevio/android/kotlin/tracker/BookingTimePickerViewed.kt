/*
 * StructuredEvent with firstSecondThirdTimeslot and caretype strings, and nbrSlotsAvailable as
 * Double.
 */
package se.caldevio.android.kotlin.tracker

class BookingTimePickerViewed(
    val firstSecondThirdTimeslot: String,
    val caretype: String,
    val nbrSlotsAvailable: Double
) : StructuredEvent()
