/*
 * Declares RecoveryRequestRecoveryCompleted as a field-less singleton StructuredEvent subtype.
 */
package se.caldevio.android.kotlin.tracker

object RecoveryRequestRecoveryCompleted : StructuredEvent()
