/*
 * Declares a payload-free singleton StructuredEvent, so all references point to one instance.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramCardProgramClicked : StructuredEvent()
