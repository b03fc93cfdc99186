/*
 * A field-free StructuredEvent object with a single shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicalTimelineRescheduleMeetingClicked : StructuredEvent()
