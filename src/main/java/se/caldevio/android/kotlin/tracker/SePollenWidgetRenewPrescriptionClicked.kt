/*
 * Declares a field-less singleton StructuredEvent, so every caller references one object.
 */
package se.caldevio.android.kotlin.tracker

object SePollenWidgetRenewPrescriptionClicked : StructuredEvent()
