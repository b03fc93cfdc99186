/*
 * Meeting room node: screen call, meeting id and video control config are required; post-meeting
 * navigation, poll interval and photo upload endpoint may be null.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.MeetingVideoControlConfig

class FlexMeetingRoomNode(
    id: String,
    val screenCall: FlexHttpCall,
    val meetingId: String,
    val postMeetingNavigation: FlexNavigation?,
    val meetingRoomPollInterval: Int?,
    val videoControlsConfig: MeetingVideoControlConfig,
    val photoUploadScreenEndpoint: String?
) : FlexNode(id)
