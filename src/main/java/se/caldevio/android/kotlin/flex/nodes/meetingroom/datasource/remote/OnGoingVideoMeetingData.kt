/*
 * Ongoing meeting reply; both fields default to null when absent.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

data class OnGoingVideoMeetingData(
    val meetingId: String? = null,
    val participants: List<VideoMeetingParticipantData>? = null
)
