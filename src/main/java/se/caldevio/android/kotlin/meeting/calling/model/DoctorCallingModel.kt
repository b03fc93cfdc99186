package se.caldevio.android.kotlin.meeting.calling.model

import se.caldevio.android.kotlin.meeting.calling.event.CallingEvent

/**
 * What the calling screen shows: its state, and for READY the meeting it was loaded for.
 */
data class DoctorCallingModel(
    val state: CallingEvent.State,
    val meetingId: String? = null,
    val meetingInfo: MeetingInfo? = null
)
