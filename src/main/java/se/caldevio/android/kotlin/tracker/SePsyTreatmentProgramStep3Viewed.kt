/*
 * Declares a singleton StructuredEvent without payload, so all references are identical.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramStep3Viewed : StructuredEvent()
