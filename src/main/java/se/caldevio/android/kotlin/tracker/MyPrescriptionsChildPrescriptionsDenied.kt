/*
 * StructuredEvent subtype carrying a single String reasonForDenial, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsChildPrescriptionsDenied(val reasonForDenial: String) : StructuredEvent()
