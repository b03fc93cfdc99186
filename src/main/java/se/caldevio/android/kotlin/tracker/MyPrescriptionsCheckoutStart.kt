/*
 * StructuredEvent subtype carrying a String cartId and a Double numberOfItems.
 */
package se.caldevio.android.kotlin.tracker

class MyPrescriptionsCheckoutStart(val cartId: String, val numberOfItems: Double) : StructuredEvent()
