package se.caldevio.android.kotlin.tracker

/**
 * Bundles the days until the first timeslot and a practice name, both kept as plain strings.
 */
public class UkBookingBookPartnerGp(
    public val daysUntilFirstAvailableTimeslot: String,
    public val practiceName: String
) : StructuredEvent()
