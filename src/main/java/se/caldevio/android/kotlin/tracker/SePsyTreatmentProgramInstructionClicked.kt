/*
 * Declares a StructuredEvent subclass carrying one exerciseName string, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class SePsyTreatmentProgramInstructionClicked(val exerciseName: String) : StructuredEvent()
