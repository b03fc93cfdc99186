/*
 * A singleton StructuredEvent with no properties beyond its type.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicalTimelineMeetingSymptomFormImageViewed : StructuredEvent()
