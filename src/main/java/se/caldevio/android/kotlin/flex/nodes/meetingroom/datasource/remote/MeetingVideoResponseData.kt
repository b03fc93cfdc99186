/*
 * Response wrapper whose session field may be absent from the reply.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

data class MeetingVideoResponseData (
    val opentokSession: VideoSessionData?
)
