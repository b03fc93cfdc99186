/*
 * Declares a StructuredEvent subclass holding a listingFlowId string, supplied for each new
 * instance.
 */
package se.caldevio.android.kotlin.tracker

class SeListingDoneViewed(val listingFlowId: String) : StructuredEvent()
