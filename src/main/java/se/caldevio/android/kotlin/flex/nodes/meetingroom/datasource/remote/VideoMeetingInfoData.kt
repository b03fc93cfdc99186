/*
 * Title and subtitle reply for a meeting, both optional.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

data class VideoMeetingInfoData(val videoTitle: String?, val videoSubtitle: String?)
