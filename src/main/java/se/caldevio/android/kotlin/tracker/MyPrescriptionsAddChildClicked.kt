/*
 * Declares MyPrescriptionsAddChildClicked as a field-less singleton StructuredEvent subtype.
 */
package se.caldevio.android.kotlin.tracker

object MyPrescriptionsAddChildClicked : StructuredEvent()
