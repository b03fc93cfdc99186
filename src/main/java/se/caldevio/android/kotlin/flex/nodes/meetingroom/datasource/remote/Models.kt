/*
 * Converts the remote response data classes into domain and meeting API models field by field,
 * with no defaults or validation, so nullable fields stay nullable.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.OnGoingMeeting
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.VideoMeetingInfo
import se.caldevio.android.kotlin.meeting.api.VideoMeetingParticipant
import se.caldevio.android.kotlin.meeting.api.VideoSession

fun OnGoingVideoMeetingData.mapToDomain(): OnGoingMeeting =
    OnGoingMeeting(meetingId, participants?.map { it.mapToDomain() })

fun VideoMeetingParticipantData.mapToDomain(): VideoMeetingParticipant =
    VideoMeetingParticipant(name, title)

fun VideoSessionData.mapToDomain(): VideoSession =
    VideoSession(sessionId, apiKey, token)

fun VideoMeetingInfoData.mapToDomain(): VideoMeetingInfo =
    VideoMeetingInfo(videoTitle, videoSubtitle)
