/*
 * Declares a singleton StructuredEvent without a payload, so nothing differs between uses.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramCardClicked : StructuredEvent()
