/*
 * Declares a StructuredEvent subclass with two strings plus a Double numberOfSearchResults, its
 * only non-string property.
 */
package se.caldevio.android.kotlin.tracker

class SearchToMeetingSearchResultsViewed(val searchPhrase: String, val symptomContentZendeskNbrResults: String, val numberOfSearchResults: Double) : StructuredEvent()
