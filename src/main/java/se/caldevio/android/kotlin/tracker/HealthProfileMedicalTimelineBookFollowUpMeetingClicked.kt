/*
 * A StructuredEvent declared as an object, carrying no extra fields.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicalTimelineBookFollowUpMeetingClicked : StructuredEvent()
