/* Stand-in for the OpenTok SDK (see README, Stand-ins): an error of a session, publisher or subscriber. */
package com.opentok.android;

public class OpentokError {

    public enum ErrorDomain { SessionErrorDomain, PublisherErrorDomain, SubscriberErrorDomain }

    /**
     * In the SDK each ErrorCode also carries its numeric code; these constants carry none.
     */
    public enum ErrorCode {
        AuthorizationFailure, InvalidSessionId, ConnectionFailed, NoMessagingServer, ConnectionRefused,
        SessionStateFailed, P2PSessionMaxParticipants, SessionConnectionTimeout, SessionInternalError,
        SessionInvalidSignalType, SessionSignalDataTooLong, SessionSignalTypeTooLong, ConnectionDropped,
        SessionDisconnected, PublisherInternalError, PublisherWebRTCError, PublisherUnableToPublish,
        PublisherUnexpectedPeerConnectionDisconnection, PublisherCannotAccessCamera, PublisherCameraAccessDenied,
        ConnectionTimedOut, SubscriberWebRTCError, SubscriberServerCannotFindStream, SubscriberStreamLimitExceeded,
        SubscriberInternalError, UnknownPublisherInstance, UnknownSubscriberInstance, SessionNullOrInvalidParameter,
        VideoCaptureFailed, CameraFailed, VideoRenderFailed, SessionSubscriberNotFound, SessionPublisherNotFound,
        PublisherTimeout, SessionBlockedCountry, SessionConnectionLimitExceeded, SessionUnexpectedGetSessionInfoResponse,
        SessionIllegalState, UnknownError
    }

    private final ErrorDomain errorDomain;
    private final ErrorCode errorCode;
    private final String message;

    public OpentokError(ErrorDomain errorDomain, ErrorCode errorCode, String message) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorDomain getErrorDomain() {
        return errorDomain;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return new Exception(message);
    }
}
