/*
 * Declares a singleton StructuredEvent with no fields, so every reference shares one instance.
 */
package se.caldevio.android.kotlin.tracker

object ReimbursementAlertLearnMoreClicked : StructuredEvent()
