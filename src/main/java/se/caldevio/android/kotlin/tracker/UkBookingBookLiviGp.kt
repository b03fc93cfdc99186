package se.caldevio.android.kotlin.tracker

/**
 * Carries the days until the first timeslot as a String, not a number.
 */
public class UkBookingBookLiviGp(public val daysUntilFirstAvailableTimeslot: String) :
    StructuredEvent()
