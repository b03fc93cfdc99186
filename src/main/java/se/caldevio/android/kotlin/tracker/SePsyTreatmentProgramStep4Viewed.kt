/*
 * Declares a payload-free singleton StructuredEvent, so one instance is shared by all uses.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramStep4Viewed : StructuredEvent()
