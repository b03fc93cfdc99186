/*
 * Declares an event type that carries one string field named state.
 */
package se.caldevio.android.kotlin.tracker

class SettingsNotificationSettingsToggleAutoFollowUp(
    val state: String
) : StructuredEvent()
