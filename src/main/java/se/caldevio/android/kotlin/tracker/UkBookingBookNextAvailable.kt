package se.caldevio.android.kotlin.tracker

/**
 * Wraps the waiting time that was shown as one immutable string value.
 */
public class UkBookingBookNextAvailable(public val waitingTimeShown: String) :
    StructuredEvent()
