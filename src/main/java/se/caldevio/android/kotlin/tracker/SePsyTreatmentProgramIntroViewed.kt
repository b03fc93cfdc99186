/*
 * Declares a singleton StructuredEvent with no properties, so one object serves every use.
 */
package se.caldevio.android.kotlin.tracker

object SePsyTreatmentProgramIntroViewed : StructuredEvent()
