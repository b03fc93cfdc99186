/*
 * Declares a singleton StructuredEvent with no properties, so every reference is one object.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramStep5Viewed : StructuredEvent()
