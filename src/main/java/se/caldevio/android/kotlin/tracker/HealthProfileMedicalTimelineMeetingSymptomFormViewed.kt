/*
 * A StructuredEvent declared as a singleton object with no fields.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicalTimelineMeetingSymptomFormViewed : StructuredEvent()
