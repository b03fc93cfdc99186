/*
 * Single shared StructuredEvent instance, with no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object AutoFollowUpActivityCardClicked : StructuredEvent()
