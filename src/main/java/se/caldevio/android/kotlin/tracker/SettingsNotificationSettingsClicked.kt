/*
 * Declares a singleton event with no payload beyond its type.
 */
package se.caldevio.android.kotlin.tracker

object SettingsNotificationSettingsClicked : StructuredEvent()
