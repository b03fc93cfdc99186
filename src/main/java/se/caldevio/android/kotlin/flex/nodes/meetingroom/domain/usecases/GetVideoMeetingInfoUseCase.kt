/*
 * Fetches the info for one video meeting in the user's selected language. The meeting id comes
 * from Parameters, and when no language key is selected the request falls back to "en". The
 * repository's Single is returned as is, so its value and its errors pass straight to the observer
 * given to execute.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.VideoMeetingInfo
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.repositories.MeetingRepository
import se.caldevio.android.kotlin.util.Language

class GetVideoMeetingInfoUseCase(
    private val meetingRepository: MeetingRepository,
    private val language: Language,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : SingleUseCase<VideoMeetingInfo, GetVideoMeetingInfoUseCase.Parameters>(
    threadExecutor,
    postExecutionThread
) {

    override fun buildUseCaseSingle(params: Parameters): Single<VideoMeetingInfo> {
        return meetingRepository.getVideoMeetingInfo(
            params.meetingId,
            language.getSelectedLanguageKey() ?: "en"
        )
    }

    data class Parameters(val meetingId: String)
}
