/*
 * Declares the remote operations for video meetings, each returning an RxJava Single that emits
 * one result or an error; the repository forwards its calls to an implementation of this.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.data.datasource

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.OnGoingMeeting
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.VideoMeetingInfo
import se.caldevio.android.kotlin.meeting.api.VideoSession

interface MeetingRemoteDataSource {

    fun getVideoMeeting(): Single<OnGoingMeeting>

    fun getVideoSession(meetingId: String): Single<VideoSession>

    fun hangUpVideoCall(meetingId: String): Single<Unit>

    fun getInfo(meetingId: String, language: String): Single<VideoMeetingInfo>
}
