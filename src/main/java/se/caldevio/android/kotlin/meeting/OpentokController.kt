/*
 * Runs a two-party OpenTok video call whose views live in two caller-supplied containers.
 * Constructing the controller builds and connects a Session from the VideoSession key, id and
 * token. Everything after that is driven by the session, publisher, subscriber and reconnection
 * listeners. After connecting, a local Publisher is built, styled and published, and its view is
 * added once its stream exists. The first remote stream gets a Subscriber in the other container.
 * Each meetingState change is posted as a VideoMeetingStateEvent, and OpenTok errors are mapped to
 * ClientError states.
 */
package se.caldevio.android.kotlin.meeting

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData

import com.opentok.android.BaseVideoRenderer
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit

import kotlin.properties.Delegates

import org.koin.core.component.KoinComponent

import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.events.VideoMeetingStateEvent
import se.caldevio.android.kotlin.meeting.api.MeetingAPI
import se.caldevio.android.kotlin.meeting.api.VideoSession
import se.caldevio.android.kotlin.meeting.event.MeetingState

/**
 * The context feeds every OpenTok builder, and the two containers own the remote and local video
 * views for the controller's lifetime.
 */
class OpentokController(
    private val context: Context,
    private val videoSession: VideoSession,
    private val subscriberViewContainer: FrameLayout,
    private val publisherViewContainer: FrameLayout
) : VideoControllerInterface, KoinComponent {

    /**
     * Publisher is built in session onConnected, subscriber in onStreamReceived and session in
     * sessionConnect; onDisconnected sets all three back to null, after which the media controls
     * do nothing.
     */
    private var publisher: Publisher? = null
    private var session: Session? = null
    private var subscriber: Subscriber? = null

    /**
     * isPubActive is only ever set to true here, when the local stream is created, while
     * isSubActive turns true on subscribe and false when that subscribed stream is dropped.
     */
    override var isPubActive: MutableLiveData<Boolean>? = MutableLiveData()
    override var isSubActive: MutableLiveData<Boolean>? = MutableLiveData()

    /**
     * Delegates.observable calls the callback on every assignment, even with an equal value, so
     * each line that sets meetingState posts exactly one event in the order it runs.
     */
    private var meetingState: MeetingState by Delegates.observable<MeetingState>(MeetingState.Unset) { _, _, newState ->
        VideoMeetingStateEvent.post(newState)
    }

    /**
     * PublisherKit OpenTok events
     */
    private val publisherListener: PublisherKit.PublisherListener =
        object : PublisherKit.PublisherListener {
            // Only logs; the publisher view stays in its container until the session disconnects.
            override fun onStreamDestroyed(publisher: PublisherKit, stream: Stream) {
                RemoteLog.i(LOG_TAG, "OpenTok - Stream destroyed")
            }

            override fun onStreamCreated(publisher: PublisherKit, stream: Stream) {
                RemoteLog.i(LOG_TAG, "OpenTok - Stream created")
                isPubActive?.value = true
                // The local view is attached only once OpenTok confirms the stream, not when the
                // publisher is built.
                publisherViewContainer.addView(publisher.view)
            }

            override fun onError(publisher: PublisherKit?, exception: OpentokError) {
                RemoteLog.e(LOG_TAG, "OpenTok - Publisher exception: ${exception.message}", exception.exception)
                // Publisher errors go through the shared error mapping, unlike subscriber errors,
                // which are only logged.
                this@OpentokController.onError(exception)
            }
        }

    /**
     * Session OpenTok events
     */
    private val sessionListener: Session.SessionListener = object : Session.SessionListener {
        override fun onConnected(session: Session) {
            RemoteLog.i(LOG_TAG, "OpenTok - Connected to the session")

            // The connection id may be null here and is passed on as is.
            MeetingAPI.reportConnection(session.connection?.connectionId, videoSession.sessionId)

            RemoteLog.i(LOG_TAG, "OpenTok - onConnect")
            // Three states are posted in a row: Connecting before the publisher is built,
            // Connected after it, and PublisherVideoSubscribed once publish is requested, which is
            // before onStreamCreated has fired.
            meetingState = MeetingState.Connecting
            publisher = Publisher.Builder(context).name(PUBLISHER_NAME).build()
            publisher?.setPublisherListener(publisherListener)
            meetingState = MeetingState.Connected
            // Fill scaling makes the video cover the whole view, cropping rather than letterboxing
            // when aspect ratios differ.
            publisher?.renderer?.setStyle(
                    BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL
            )
            publisher?.view?.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Publishing is asynchronous; the stream and view arrive later through
            // publisherListener.onStreamCreated.
            session.publish(publisher)
            meetingState = MeetingState.PublisherVideoSubscribed
        }

        override fun onDisconnected(session: Session) {
            RemoteLog.i(LOG_TAG, "OpenTok - Disconnected from the session")
            meetingState = MeetingState.Disconnected

            // Views are removed while the references still exist, because nulling them first would
            // leave them attached to the containers.
            if (publisher != null) {
                publisherViewContainer.removeView(publisher?.view)
            }
            if (subscriber != null) {
                subscriberViewContainer.removeView(subscriber?.view)
            }

            publisher = null
            subscriber = null
            this@OpentokController.session = null
        }

        // Only the first remote stream is subscribed; a stream arriving while a subscriber exists
        // is ignored, yet ParticipantConnected is still posted for it.
        override fun onStreamReceived(session: Session, stream: Stream) {
            RemoteLog.i(LOG_TAG, "OpenTok - Stream received")
            if (subscriber == null) {
                subscriber = Subscriber.Builder(context, stream).build()
                subscriber?.renderer?.setStyle(
                        BaseVideoRenderer.STYLE_VIDEO_SCALE,
                        BaseVideoRenderer.STYLE_VIDEO_FILL
                )
                subscriber?.setSubscriberListener(subscriberListener)
                session.subscribe(subscriber)
                isSubActive?.value = true
                subscriberViewContainer.addView(subscriber?.view)
            }
            meetingState = MeetingState.ParticipantConnected
        }

        override fun onStreamDropped(session: Session, stream: Stream) {
            RemoteLog.i(LOG_TAG, "OpenTok - Stream dropped")
            // Matching on streamId keeps the current subscriber when some other stream drops, but
            // ParticipantDisconnected is posted for any dropped stream.
            if (subscriber != null && subscriber?.stream?.streamId == stream.streamId) {
                subscriberViewContainer.removeView(subscriber?.view)
                isSubActive?.value = false
                subscriber = null
            }
            meetingState = MeetingState.ParticipantDisconnected
        }

        override fun onError(session: Session, opentokError: OpentokError) {
            RemoteLog.w(LOG_TAG, "OpenTok - Session exception: ${opentokError.message}", opentokError.exception)
            // Errors are mapped only for the session this controller holds; once onDisconnected
            // has nulled the field, they are just logged.
            if (this@OpentokController.session == session) {
                this@OpentokController.onError(opentokError)
            } else {
                RemoteLog.w(LOG_TAG,"OpenTok - onError - sessions are not the same")
            }
        }
    }

    /**
     * Sorts OpenTok error codes into three ClientError kinds; for example ConnectionDropped maps
     * to CONNECTION, and SessionPublisherNotFound maps to LIFECYCLE.
     */
    private fun onError(exception: OpentokError) {
        val type = when (exception.errorCode) {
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
            OpentokError.ErrorCode.SubscriberWebRTCError -> {
                RemoteLog.w(LOG_TAG, "OpenTok - Connection error")
                MeetingState.ClientError.ClientErrorType.CONNECTION
            }
            OpentokError.ErrorCode.SessionIllegalState,
            OpentokError.ErrorCode.P2PSessionMaxParticipants,
            OpentokError.ErrorCode.SessionSubscriberNotFound,
            OpentokError.ErrorCode.SessionPublisherNotFound -> MeetingState.ClientError.ClientErrorType.LIFECYCLE
            else -> null
        }

        // The posted state carries the error code's name and the SDK message alongside the kind.
        type?.let { meetingState = MeetingState.ClientError(it, exception.errorCode.toString(), exception.message) }
    }

    private fun sessionConnect() {
        RemoteLog.i(LOG_TAG, "OpenTok - sessionConnect")
        // The null check keeps at most one session per controller, since init is the only caller.
        if (session == null) {
            RemoteLog.i(LOG_TAG, "OpenTok - Connect session")
            session = Session.Builder(context, videoSession.apiKey, videoSession.sessionId).build().also {
                // Both listeners are attached before connect, so no early callback is missed.
                it.setSessionListener(sessionListener)
                it.setReconnectionListener(reconnectionListener)
                it.connect(videoSession.token)
            }
        }
    }

    /**
     * Disconnect completes asynchronously; view removal and field clearing happen in
     * sessionListener.onDisconnected.
     */
    override fun sessionDisconnect() {
        RemoteLog.i(LOG_TAG, "OpenTok - disconnect session")
        session?.disconnect()
    }

    /**
     * Only logs; reconnection itself is handled by the SDK and reported through
     * reconnectionListener.
     */
    override fun reconnect() {
        RemoteLog.e(LOG_TAG, "OpenTok - Reconnect - Something is wrong, it shouldn't be going through this")
    }

    override fun onResume() {
        RemoteLog.i(LOG_TAG, "OpenTok - onResume")
        // Forwards activity lifecycle to the SDK, and does nothing while no session exists.
        session?.onResume()
    }

    override fun onPause() {
        RemoteLog.i(LOG_TAG, "OpenTok - onPause")
        session?.onPause()
    }

    /**
     * SubscriberKit OpenTok events
     */
    private val subscriberListener: SubscriberKit.SubscriberListener =
        object : SubscriberKit.SubscriberListener {
            override fun onConnected(subscriberKit: SubscriberKit) {
                RemoteLog.i(LOG_TAG, "OpenTok - onConnected: Subscriber connected. Stream: " + subscriberKit.stream.streamId)
            }

            override fun onDisconnected(subscriberKit: SubscriberKit) {
                RemoteLog.i(LOG_TAG, "OpenTok - onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.stream.streamId)
            }

            // Subscriber errors are logged only and never change meetingState.
            override fun onError(subscriberKit: SubscriberKit, opentokError: OpentokError) {
                RemoteLog.w(LOG_TAG, "OpenTok - SubscriberKit onError: ${opentokError.message}")
            }
        }

    /**
     * Session.Reconnection OpenTok events
     */
    private val reconnectionListener: Session.ReconnectionListener =
        object : Session.ReconnectionListener {
            override fun onReconnecting(session: Session) {
                RemoteLog.w(LOG_TAG, "OpenTok - Reconnecting the session ${session.sessionId}")
                // Reconnecting and Reconnected are posted as plain states with no change to views
                // or fields.
                meetingState = MeetingState.Reconnecting
            }

            override fun onReconnected(session: Session) {
                RemoteLog.i(LOG_TAG, "OpenTok - Session has been reconnected")
                meetingState = MeetingState.Reconnected
            }
        }

    // Connect once all listeners are initialised
    init {
        // Kotlin runs property initialisers and init blocks in source order, so this block must
        // stay below every listener property, or it would hand null listeners to the session.
        sessionConnect()
    }

    override fun toggleAudio(): Boolean {
        RemoteLog.i(LOG_TAG, "OpenTok - Toggle audio")
        // The new value is read back and returned; if audio was on, it is switched off and false
        // is returned. With no publisher, both lines do nothing and the result is false.
        publisher?.publishAudio = !(publisher?.publishAudio ?: false)
        return publisher?.getPublishAudio() == true
    }

    override fun toggleVideo(): Boolean {
        RemoteLog.i(LOG_TAG, "OpenTok - Toggle video")
        // Same pattern as toggleAudio, so the result is the new video state, or false with no
        // publisher.
        publisher?.publishVideo = !(publisher?.publishVideo ?: false)
        return publisher?.getPublishVideo() == true
    }

    override fun switchCamera() {
        RemoteLog.i(LOG_TAG, "OpenTok - Switching camera")
        // Moves the publisher to the next available camera.
        publisher?.cycleCamera()
    }

    override fun disableLocalVideo() {
        RemoteLog.i(LOG_TAG, "OpenTok - Disable local video")
        // Stops both sending video and camera capture, which enableLocalVideo reverses.
        publisher?.publishVideo = false
        RemoteLog.i(LOG_TAG,"Calling stopCapture")
        publisher?.capturer?.stopCapture()
    }

    override fun enableLocalVideo() {
        RemoteLog.i(LOG_TAG, "OpenTok - Enable local video")
        publisher?.publishVideo = true
        RemoteLog.i(LOG_TAG,"Calling init/startCapture")
        // The capturer is initialised again before capture restarts, matching the stopCapture in
        // disableLocalVideo.
        publisher?.capturer?.init()
        publisher?.capturer?.startCapture()
    }

    companion object {
        private const val LOG_TAG = "OPENTOK_CONTROLLER"
        private const val PUBLISHER_NAME = "publisher"
    }
}
