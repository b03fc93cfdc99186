/*
 * Declares a singleton StructuredEvent with no payload, so every reference is identical.
 */
package se.caldevio.android.kotlin.tracker

object SeListingMoreInfoClicked : StructuredEvent()
