/*
 * Calls the meeting API using endpoint paths from an injected configuration, then turns response
 * data into domain models through the mapToDomain extensions. Hang-up returns the API's Single
 * unchanged. Info lookup passes the meeting id and language straight through and does not use the
 * configuration.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.flex.nodes.meetingroom.data.datasource.MeetingRemoteDataSource
import se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.api.MeetingApi
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.MeetingVideoEndpoints
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.OnGoingMeeting
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.VideoMeetingInfo
import se.caldevio.android.kotlin.meeting.api.VideoSession

class MeetingRemoteDataSourceImpl(
    private val api: MeetingApi,
    private val config: MeetingVideoEndpoints
) : MeetingRemoteDataSource {
    override fun getVideoMeeting(): Single<OnGoingMeeting> =
        api.getOngoingVideoMeeting(config.getOnGoing).map { it.mapToDomain() }
    override fun getVideoSession(meetingId: String): Single<VideoSession> =
        api.getVideoSession(config.getVideoToken + "/$meetingId").map { it.opentokSession?.mapToDomain()!! }

    override fun hangUpVideoCall(meetingId: String): Single<Unit> =
        api.hangUpVideoCall(config.hangup, HangUpVideoCallRequestData(meetingId))

    override fun getInfo(meetingId: String, language: String): Single<VideoMeetingInfo> =
        api.getInfo(meetingId, language).map { it.mapToDomain() }
}
