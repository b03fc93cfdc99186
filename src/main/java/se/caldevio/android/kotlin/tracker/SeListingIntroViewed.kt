/*
 * Declares a StructuredEvent subclass whose only property is a listingFlowId string.
 */
package se.caldevio.android.kotlin.tracker

class SeListingIntroViewed(val listingFlowId: String) : StructuredEvent()
