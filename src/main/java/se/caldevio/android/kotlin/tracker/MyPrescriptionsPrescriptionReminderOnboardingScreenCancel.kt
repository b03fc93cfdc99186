/*
 * Declares MyPrescriptionsPrescriptionReminderOnboardingScreenCancel as a field-less singleton
 * StructuredEvent subtype.
 */
package se.caldevio.android.kotlin.tracker

object MyPrescriptionsPrescriptionReminderOnboardingScreenCancel : StructuredEvent()
