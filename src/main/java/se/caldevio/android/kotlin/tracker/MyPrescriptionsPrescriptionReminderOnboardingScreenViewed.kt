/*
 * StructuredEvent subtype carrying one String, originPage, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsPrescriptionReminderOnboardingScreenViewed(
    val originPage: String
) : StructuredEvent()
