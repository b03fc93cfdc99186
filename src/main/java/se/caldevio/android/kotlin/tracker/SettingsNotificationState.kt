/*
 * Declares an event type that carries a single notificationState string field.
 */
package se.caldevio.android.kotlin.tracker

class SettingsNotificationState(
    val notificationState: String
) : StructuredEvent()
