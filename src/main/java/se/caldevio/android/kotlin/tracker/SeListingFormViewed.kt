/*
 * Declares a StructuredEvent subclass with a single listingFlowId string, set once at
 * construction.
 */
package se.caldevio.android.kotlin.tracker

class SeListingFormViewed(val listingFlowId: String) : StructuredEvent()
