/*
 * Resolves the ongoing video meeting for the signed-in user as a single value. Without a session
 * id it emits an empty OnGoingVideoMeeting and never calls the repository. Otherwise it fetches
 * the ongoing meeting. Only when that meeting has an id does it fetch the video session for that
 * id and pair the two, and a missing id also yields the empty value. A failure in either
 * repository call fails the Single.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases

import io.reactivex.rxjava3.core.Single
import kotlin.Unit
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.OnGoingVideoMeeting
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.repositories.MeetingRepository
import se.caldevio.android.kotlin.login.Session

class GetOnGoingVideoMeetingUseCase(
    private val meetingRepository: MeetingRepository,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val session: Session = Session.getInstance()
) : SingleUseCase<OnGoingVideoMeeting, Unit>(threadExecutor, postExecutionThread) {

    override fun buildUseCaseSingle(params: Unit): Single<OnGoingVideoMeeting> {
        if (!session.hasSessionId()) {
            return Single.just(OnGoingVideoMeeting())
        }

        return meetingRepository.getOngoingMeeting()
            .flatMap { ongoingMeeting ->
                ongoingMeeting.meetingId?.let { meetingId ->
                    meetingRepository.getVideoSession(meetingId)
                        .flatMap { videoSession -> Single.just(OnGoingVideoMeeting(meetingId, videoSession)) }
                } ?: Single.just(OnGoingVideoMeeting())
            }
    }
}
