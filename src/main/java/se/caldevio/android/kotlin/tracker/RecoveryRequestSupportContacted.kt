/*
 * Declares a StructuredEvent subclass that holds a single requestStatus string, set at
 * construction.
 */
package se.caldevio.android.kotlin.tracker

class RecoveryRequestSupportContacted(val requestStatus: String) : StructuredEvent()
