/*
 * StructuredEvent subtype carrying one String, page, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsRenewPrescriptionClicked(val page: String) :
    StructuredEvent()
