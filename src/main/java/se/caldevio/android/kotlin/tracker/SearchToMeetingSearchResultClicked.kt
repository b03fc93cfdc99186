/*
 * Declares a StructuredEvent subclass with two strings, and sectionRowNbr is kept as text rather
 * than a number.
 */
package se.caldevio.android.kotlin.tracker

class SearchToMeetingSearchResultClicked(val resultTypeContentId: String, val sectionRowNbr: String) : StructuredEvent()
