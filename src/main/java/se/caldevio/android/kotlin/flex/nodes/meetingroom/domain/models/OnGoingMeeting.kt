/*
 * Pairs a meeting id with its participants, and either may be null.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models

import se.caldevio.android.kotlin.meeting.api.VideoMeetingParticipant

data class OnGoingMeeting(
    val meetingId: String?,
    val participants: List<VideoMeetingParticipant>?
)
