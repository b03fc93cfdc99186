/*
 * Declares the meeting operations the domain layer depends on, each returning an RxJava Single
 * that emits one result or an error.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.repositories

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.OnGoingMeeting
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.VideoMeetingInfo
import se.caldevio.android.kotlin.meeting.api.VideoSession

interface MeetingRepository {

    fun getOngoingMeeting(): Single<OnGoingMeeting>

    fun getVideoMeetingInfo(meetingId: String, language: String): Single<VideoMeetingInfo>

    fun getVideoSession(meetingId: String): Single<VideoSession>

    /**
     * Success carries only Unit, so callers learn just whether the hang-up completed.
     */
    fun hangUpVideoCall(meetingId: String): Single<Unit>

}
