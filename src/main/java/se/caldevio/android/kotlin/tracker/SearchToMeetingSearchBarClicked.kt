/*
 * Declares a StructuredEvent subclass carrying one screen string, set when the instance is
 * constructed.
 */
package se.caldevio.android.kotlin.tracker

class SearchToMeetingSearchBarClicked(val screen: String) : StructuredEvent()
