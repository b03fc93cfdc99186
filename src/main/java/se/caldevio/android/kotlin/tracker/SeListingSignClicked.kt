/*
 * Declares a payload-free singleton StructuredEvent, so the same instance is used everywhere.
 */
package se.caldevio.android.kotlin.tracker

object SeListingSignClicked : StructuredEvent()
