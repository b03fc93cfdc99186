/*
 * Declares a field-less singleton StructuredEvent, so one shared object serves every reference.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramStep2Viewed : StructuredEvent()
