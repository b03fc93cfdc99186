/*
 * Declares a singleton StructuredEvent with no payload, so nothing varies between uses.
 */
package se.caldevio.android.kotlin.tracker

object ReimbursementAlertSkipClicked : StructuredEvent()
