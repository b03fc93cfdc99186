/*
 * Declares a StructuredEvent subclass holding a single moduleName string, fixed per instance.
 */
package se.caldevio.android.kotlin.tracker

class SePsyTreatmentProgramLearntMoreClicked(val moduleName: String) : StructuredEvent()
