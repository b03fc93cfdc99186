/*
 * Stateless StructuredEvent singleton; it adds no properties to its parent.
 */
package se.caldevio.android.kotlin.tracker

object AutoFollowUpNotificationSettingsClicked : StructuredEvent()
