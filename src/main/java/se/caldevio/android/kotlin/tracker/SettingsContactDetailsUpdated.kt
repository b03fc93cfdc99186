/*
 * Declares a payload-free singleton StructuredEvent, so no per-update data is attached.
 */
package se.caldevio.android.kotlin.tracker

object SettingsContactDetailsUpdated : StructuredEvent()
