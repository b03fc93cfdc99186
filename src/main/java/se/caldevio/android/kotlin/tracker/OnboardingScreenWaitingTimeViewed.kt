/*
 * Carries the waiting time both as displayed text and as raw Double minutes.
 */
package se.caldevio.android.kotlin.tracker

class OnboardingScreenWaitingTimeViewed(val waitingTimeShownToUser: String, val waitingTimeRawMinutes: Double) : StructuredEvent()
