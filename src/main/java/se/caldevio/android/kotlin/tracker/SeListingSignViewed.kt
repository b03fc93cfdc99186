/*
 * Declares a StructuredEvent subclass storing a listingFlowId string, provided for each new
 * instance.
 */
package se.caldevio.android.kotlin.tracker

class SeListingSignViewed(val listingFlowId: String) : StructuredEvent()
