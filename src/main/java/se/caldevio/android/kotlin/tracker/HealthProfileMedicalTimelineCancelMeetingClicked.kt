/*
 * A field-free singleton StructuredEvent with a single shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicalTimelineCancelMeetingClicked : StructuredEvent()
