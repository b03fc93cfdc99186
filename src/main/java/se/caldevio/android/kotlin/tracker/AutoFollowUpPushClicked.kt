/*
 * One shared StructuredEvent object without any extra fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object AutoFollowUpPushClicked : StructuredEvent()
