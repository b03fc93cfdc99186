/*
 * A StructuredEvent singleton object that defines no data of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMedicalTimelineConfirmMeetingClicked : StructuredEvent()
