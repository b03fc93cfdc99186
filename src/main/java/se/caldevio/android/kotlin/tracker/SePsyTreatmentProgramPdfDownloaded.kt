/*
 * Declares a StructuredEvent subclass with an exerciseName string, supplied for each new instance.
 */
package se.caldevio.android.kotlin.tracker

class SePsyTreatmentProgramPdfDownloaded(val exerciseName: String) : StructuredEvent()
