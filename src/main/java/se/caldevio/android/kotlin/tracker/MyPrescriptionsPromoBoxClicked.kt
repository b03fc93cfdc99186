/*
 * StructuredEvent subtype carrying one String, promoBoxName, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsPromoBoxClicked(val promoBoxName: String) : StructuredEvent()
