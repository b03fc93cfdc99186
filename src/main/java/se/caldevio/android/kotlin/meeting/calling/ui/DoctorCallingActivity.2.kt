package se.caldevio.android.kotlin.meeting.calling.ui

/**
 * The value repeats the constant's name, so both read alike at call sites.
 */
const val DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID = "DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID"
