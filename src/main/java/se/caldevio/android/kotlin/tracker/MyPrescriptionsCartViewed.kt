/*
 * StructuredEvent subtype whose only payload is numberOfItems, held as a Double.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsCartViewed(val numberOfItems: Double) : StructuredEvent()
