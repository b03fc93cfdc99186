/*
 * One participant's name and title, each possibly null.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

data class VideoMeetingParticipantData(
    val name: String?,
    val title: String?
)
