/*
 * StructuredEvent subclass holding a displayed waiting-time string and raw minutes.
 */
package se.caldevio.android.kotlin.tracker

class DoctorScreenWaitingTimeViewed(
        val waitingTimeShownToUser: String,
        val waitingTimeRawMinutes: Double)
    : StructuredEvent()
