/*
 * Declares a field-less singleton StructuredEvent, so every use refers to the same object.
 */
package se.caldevio.android.kotlin.tracker

object ReimbursementAlertNotificationViewed : StructuredEvent()
