/*
 * Declares a StructuredEvent subclass whose instances each carry one requestStatus string.
 */
package se.caldevio.android.kotlin.tracker

class RecoveryRequestRecoveryStatusViewed(val requestStatus: String) : StructuredEvent()
