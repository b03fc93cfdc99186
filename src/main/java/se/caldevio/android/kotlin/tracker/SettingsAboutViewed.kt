/*
 * Declares a singleton StructuredEvent with no fields, so one instance covers every use.
 */
package se.caldevio.android.kotlin.tracker

object SettingsAboutViewed : StructuredEvent()
