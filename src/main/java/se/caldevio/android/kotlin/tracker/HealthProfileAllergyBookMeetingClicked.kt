/*
 * A StructuredEvent singleton object with no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileAllergyBookMeetingClicked : StructuredEvent()
