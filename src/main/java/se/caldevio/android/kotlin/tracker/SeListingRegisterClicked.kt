/*
 * Declares a singleton StructuredEvent with nothing to set, referenced as one object.
 */
package se.caldevio.android.kotlin.tracker

object SeListingRegisterClicked : StructuredEvent()
