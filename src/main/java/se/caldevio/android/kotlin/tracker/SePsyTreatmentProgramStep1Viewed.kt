/*
 * Declares a singleton StructuredEvent with no fields, so the step number lives only in the type
 * name.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramStep1Viewed : StructuredEvent()
