/*
 * A StructuredEvent holding two strings and one Double, waitingTimeRawMinutes, all set at
 * construction.
 */
package se.caldevio.android.kotlin.tracker

class HomeScreenWaitingTimeViewed(
    val waitingTimeShownToUser: String,
    val displayContext: String,
    val waitingTimeRawMinutes: Double
) : StructuredEvent()
