/*
 * Declares a StructuredEvent subclass whose hasHealthProfileConsent property is typed as a String,
 * not a Boolean.
 */
package se.caldevio.android.kotlin.tracker

class SePollenWidgetAddAllergyClicked(val hasHealthProfileConsent: String) : StructuredEvent()
