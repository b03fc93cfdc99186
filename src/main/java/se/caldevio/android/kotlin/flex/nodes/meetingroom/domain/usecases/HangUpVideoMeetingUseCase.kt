/*
 * Asks the repository to hang up the video call for the meeting id in Parameters and returns its
 * Single unchanged. It emits Unit on success, and a repository error reaches the observer passed
 * to execute.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases

import io.reactivex.rxjava3.core.Single
import kotlin.Unit
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.repositories.MeetingRepository

class HangUpVideoMeetingUseCase(
    private val meetingRepository: MeetingRepository,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : SingleUseCase<Unit, HangUpVideoMeetingUseCase.Parameters>(
    threadExecutor,
    postExecutionThread
) {

    override fun buildUseCaseSingle(params: Parameters): Single<Unit> {
        return meetingRepository.hangUpVideoCall(params.meetingId)
    }

    data class Parameters(
        val meetingId: String
    )
}
