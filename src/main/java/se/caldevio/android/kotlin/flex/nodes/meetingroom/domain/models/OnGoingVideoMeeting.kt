/*
 * Pairs a meeting id with its video session, and both default to null.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models

import se.caldevio.android.kotlin.meeting.api.VideoSession

data class OnGoingVideoMeeting(
    val meetingId: String? = null,
    val videoSession: VideoSession? = null
)
