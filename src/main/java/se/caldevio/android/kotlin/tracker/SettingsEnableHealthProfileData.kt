/*
 * Declares a field-less singleton StructuredEvent, so one object serves all callers.
 */
package se.caldevio.android.kotlin.tracker

object SettingsEnableHealthProfileData : StructuredEvent()
