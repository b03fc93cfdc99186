/*
 * Holds a meeting's title and subtitle, either of which may be null.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models

data class VideoMeetingInfo(
    val title: String?,
    val subtitle: String?
)
