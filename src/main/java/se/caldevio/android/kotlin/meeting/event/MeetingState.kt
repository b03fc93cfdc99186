/*
 * Models the states a video meeting can report, as one sealed hierarchy of singleton states plus a
 * few states that carry data, and maps OpenTok SDK errors onto them. An OpentokError is first
 * sorted into one of three client error categories by toClientErrorType, and that category can be
 * wrapped in a ClientError state. toTimelineEvent then turns the category into the matching
 * timeline event.
 */
package se.caldevio.android.kotlin.meeting.event

import com.opentok.android.OpentokError
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI

sealed class MeetingState {

    /** No state yet, or cleared (VideoMeetingStateEvent.clear). */
    data object Unset: MeetingState()
    data object Connecting: MeetingState()
    data object Connected: MeetingState()
    data object Reconnecting: MeetingState()
    data object Reconnected: MeetingState()
    data object Disconnected: MeetingState()
    data object ParticipantConnected: MeetingState()
    data object ParticipantDisconnected: MeetingState()
    data class IncomingAudioLevel(val value: Double): MeetingState()
    data class OutgoingAudioLevel(val value: Double): MeetingState()
    /**
     * Carries the error category, the error code as text and an optional description; the nested
     * enum is the only input that toTimelineEvent accepts.
     */
    data class ClientError(val type: ClientErrorType, val code: String, val description: String?): MeetingState(){
        enum class ClientErrorType { CONNECTION, AUTHENTICATION, LIFECYCLE }
    }
    data object PublisherVideoSubscribed: MeetingState()
}

/**
 * The when covers every enum constant without an else, so adding a category fails to compile until
 * it is mapped here.
 */
fun MeetingState.ClientError.ClientErrorType.toTimelineEvent() = when(this) {
    MeetingState.ClientError.ClientErrorType.CONNECTION -> MeetingRoomTimelineAPI.Event.CLIENT_CONNECTION_ERROR
    MeetingState.ClientError.ClientErrorType.AUTHENTICATION -> MeetingRoomTimelineAPI.Event.CLIENT_AUTH_ERROR
    MeetingState.ClientError.ClientErrorType.LIFECYCLE -> MeetingRoomTimelineAPI.Event.CLIENT_LIFECYCLE_ERROR
}

/**
 * Codes not listed below fall to else and give null, so callers must handle an unclassified error;
 * for example, AuthorizationFailure yields AUTHENTICATION.
 */
fun OpentokError.toClientErrorType(): MeetingState.ClientError.ClientErrorType? = when(this.errorCode) {
    OpentokError.ErrorCode.AuthorizationFailure,
    OpentokError.ErrorCode.InvalidSessionId -> MeetingState.ClientError.ClientErrorType.AUTHENTICATION

    OpentokError.ErrorCode.ConnectionTimedOut,
    OpentokError.ErrorCode.ConnectionFailed,
    OpentokError.ErrorCode.NoMessagingServer,
    OpentokError.ErrorCode.ConnectionRefused,
    OpentokError.ErrorCode.SessionStateFailed,
    OpentokError.ErrorCode.SessionInternalError,
    OpentokError.ErrorCode.ConnectionDropped,
    OpentokError.ErrorCode.SessionBlockedCountry,
    OpentokError.ErrorCode.SessionConnectionLimitExceeded,
    OpentokError.ErrorCode.SessionNullOrInvalidParameter,
    OpentokError.ErrorCode.SubscriberInternalError,
    OpentokError.ErrorCode.SubscriberServerCannotFindStream,
    OpentokError.ErrorCode.SubscriberStreamLimitExceeded,
    OpentokError.ErrorCode.SubscriberWebRTCError -> MeetingState.ClientError.ClientErrorType.CONNECTION

    OpentokError.ErrorCode.SessionIllegalState,
    OpentokError.ErrorCode.P2PSessionMaxParticipants,
    OpentokError.ErrorCode.SessionSubscriberNotFound,
    OpentokError.ErrorCode.SessionPublisherNotFound -> MeetingState.ClientError.ClientErrorType.LIFECYCLE

    else -> null
}
