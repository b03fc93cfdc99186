/*
 * Declares a data-free singleton event, identified only by its type.
 */
package se.caldevio.android.kotlin.tracker

object SettingsLegalViewed : StructuredEvent()
