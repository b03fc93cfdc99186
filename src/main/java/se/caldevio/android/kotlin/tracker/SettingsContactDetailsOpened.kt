/*
 * Declares a field-less singleton StructuredEvent, so all callers share one object.
 */
package se.caldevio.android.kotlin.tracker

object SettingsContactDetailsOpened : StructuredEvent()
