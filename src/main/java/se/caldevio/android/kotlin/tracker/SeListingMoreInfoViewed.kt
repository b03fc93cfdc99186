/*
 * Declares a StructuredEvent subclass carrying one listingFlowId string, fixed when constructed.
 */
package se.caldevio.android.kotlin.tracker

class SeListingMoreInfoViewed(val listingFlowId: String) : StructuredEvent()
