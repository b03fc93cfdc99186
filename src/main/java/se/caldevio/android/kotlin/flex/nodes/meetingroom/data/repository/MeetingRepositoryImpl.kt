/*
 * Implements the domain meeting repository by handing each call, with its arguments unchanged, to
 * one remote data source. It adds no caching, mapping or threading, so results, errors and
 * scheduling come straight from the data source's Singles.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.data.repository

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.flex.nodes.meetingroom.data.datasource.MeetingRemoteDataSource
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.OnGoingMeeting
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.VideoMeetingInfo
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.repositories.MeetingRepository
import se.caldevio.android.kotlin.meeting.api.VideoSession

class MeetingRepositoryImpl(
    private val remoteRemoteDataSource: MeetingRemoteDataSource
) : MeetingRepository {

    /**
     * Names differ between layers: getOngoingMeeting maps to getVideoMeeting and
     * getVideoMeetingInfo maps to getInfo, so a rename on either side must be matched here.
     */
    override fun getOngoingMeeting(): Single<OnGoingMeeting> =
        remoteRemoteDataSource.getVideoMeeting()

    override fun getVideoSession(meetingId: String): Single<VideoSession> =
        remoteRemoteDataSource.getVideoSession(meetingId)

    override fun hangUpVideoCall(meetingId: String): Single<Unit> =
        remoteRemoteDataSource.hangUpVideoCall(meetingId)

    override fun getVideoMeetingInfo(meetingId: String, language: String): Single<VideoMeetingInfo> =
        remoteRemoteDataSource.getInfo(meetingId, language)
}
