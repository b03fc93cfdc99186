/*
 * Declares a field-less singleton StructuredEvent, so one shared instance serves all callers.
 */
package se.caldevio.android.kotlin.tracker

object SeListingPromocardClicked : StructuredEvent()
