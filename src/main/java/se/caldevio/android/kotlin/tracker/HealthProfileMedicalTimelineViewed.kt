/*
 * A StructuredEvent singleton that adds no fields to its base class.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicalTimelineViewed : StructuredEvent()
