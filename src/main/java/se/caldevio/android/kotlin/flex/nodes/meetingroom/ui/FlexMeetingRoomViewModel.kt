/*
 * Backs the meeting-room screen: it finds the ongoing video meeting for this room, joins its video
 * session, and exposes call, media and image-upload state as LiveData. Construction disables the
 * idle timer, sets the call state to Idle and runs the first load; onDestroy enables the timer
 * again. A load whose result matches data.meetingId and carries a video session moves the state to
 * DuringVideoCall, connects the session and fetches the meeting info. Polling every five seconds
 * repeats the load, and a later mismatch marks the call Completed. The session, publisher and
 * subscriber listeners create and drop the media objects and report progress through
 * videoMeetingState.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.ln
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.MeetingVideoControlConfig
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.OnGoingVideoMeeting
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.VideoMeetingInfo
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases.GetOnGoingVideoMeetingUseCase
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases.GetVideoMeetingInfoUseCase
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases.HangUpVideoMeetingUseCase
import se.caldevio.android.kotlin.idletimer.IdleTimer
import se.caldevio.android.kotlin.meeting.api.MeetingAPI
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI
import se.caldevio.android.kotlin.meeting.event.MeetingState
import se.caldevio.android.kotlin.meeting.event.toClientErrorType
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenViewModel
import se.caldevio.android.kotlin.tracker.CoreFunnelMeetingStart
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.utils.SingleLiveEvent

private const val TAG = "FlexMeetingRoomViewModel"

class FlexMeetingRoomViewModel(
    private var data: FlexFragmentData.MeetingRoom,
    flexContext: FlexContext,
    private val meetingGetOnGoingVideoMeetingUseCase: GetOnGoingVideoMeetingUseCase,
    private val hangUpVideoMeetingUseCase: HangUpVideoMeetingUseCase,
    private val getVideoMeetingInfoUseCase: GetVideoMeetingInfoUseCase,
    private val idleTimer: IdleTimer
) : ScreenViewModel(flexContext) {
    /**
     * Set only through setImagePickerState and read by isImagePickerStarted; no public LiveData
     * exposes it.
     */
    private val _imagePickerState = MutableLiveData<ImagePickerState>()
    private val _isPublisherActive = MutableLiveData<Boolean>()
    private val _isSubscriberActive = MutableLiveData<Boolean>()
    private val _imageUploadStatus = MutableLiveData<ImageUploadStatus>()
    private val _imageUploadViewState = MutableLiveData<ImageUploadViewState>()
    /**
     * Call lifecycle: Idle holds only until the first load posts Loading, followed later by
     * DuringVideoCall, Completed or Error; nothing here sets Idle again.
     */
    private val _videoCallState = MutableLiveData<VideoCallState>()
    private val _videoMeetingInfo = MutableLiveData<VideoMeetingInfo>()
    /**
     * Subscription of the five-second poll; it is null when polling was stopped or never started.
     */
    private var meetingPollerDisposable: Disposable? = null
    /**
     * The connected video session, or null before initializeSession and after onDisconnected;
     * while it is non-null, initializeSession builds no other.
     */
    private var session: Session? = null
    private var publisher: Publisher? = null
    private var subscriber: Subscriber? = null
    /**
     * Time in milliseconds of the last emitted incoming audio level, used to throttle updates to
     * one per more than 100 ms; it is null until the first callback arrives.
     */
    private var incomingAudioLevelTimestamp: Long? = null
    private var outgoingAudioLevelTimestamp: Long? = null

    // Video meeting state
    val videoMeetingState = SingleLiveEvent<MeetingState>()

    /**
     * Re-enables the idle timer that init disables, so the timer stays off from construction until
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        idleTimer.enable()
    }

    /**
     * Changes to this room's own screen call are swallowed here; every other call still reaches
     * the base handling.
     */
    override fun onChange(httpCall: FlexHttpCall) {
        if (httpCall != data.screenCall) {
            super.onChange(httpCall)
        }
    }

    val isPublisherActive: LiveData<Boolean>
        get() = _isPublisherActive

    val isSubscriberActive: LiveData<Boolean>
        get() = _isSubscriberActive

    val imageUploadStatus: LiveData<ImageUploadStatus>
        get() = _imageUploadStatus

    val imageUploadViewState: LiveData<ImageUploadViewState>
        get() = _imageUploadViewState

    val videoCallState: LiveData<VideoCallState>
        get() = _videoCallState

    val videoMeetingInfo: LiveData<VideoMeetingInfo>
        get() = _videoMeetingInfo

    /**
     * Besides updating the LiveData, Started stores this room's meeting id in shared preferences
     * and Ended deletes it, so the in-progress upload is recorded outside this view model.
     */
    fun setImagePickerState(imagePickerState: ImagePickerState) {
        _imagePickerState.value = imagePickerState
        when (imagePickerState) {
            is ImagePickerState.Started -> {
                ImageUploadGlobalState.set(data.meetingId)
            }
            is ImagePickerState.Ended -> {
                ImageUploadGlobalState.delete()
            }
        }
    }

    /**
     * True only after setImagePickerState(Started) and before Ended; an unset value counts as not
     * started.
     */
    fun isImagePickerStarted(): Boolean {
        return _imagePickerState.value == ImagePickerState.Started
    }

    fun setImageUploadStatus(imageUploadStatus: ImageUploadStatus) {
        _imageUploadStatus.value = imageUploadStatus
    }

    fun setImageUploadViewState(imageUploadViewState: ImageUploadViewState) {
        _imageUploadViewState.value = imageUploadViewState
    }

    /**
     * Shown flips to Hidden; Hidden, Enabled or an unset value all become Shown.
     */
    fun toggleImageUploadViewVisibility() {
        _imageUploadViewState.value = when (_imageUploadViewState.value) {
            ImageUploadViewState.Shown -> ImageUploadViewState.Hidden
            else -> ImageUploadViewState.Shown
        }
    }

    /**
     * Completed is written only when it is not already the current value, so a repeated call does
     * not emit it to observers again.
     */
    fun completeVideoCall() {
        if (_videoCallState.value != VideoCallState.Completed) {
            _videoCallState.value = VideoCallState.Completed
        }
    }

    /**
     * The first tick fires at once and then every five seconds, each running
     * loadOngoingVideoMeeting on the main thread; each load's failures are handled by its own
     * observer, so the error branch here covers only the interval stream.
     */
    fun startPollingMeetingState() {
        meetingPollerDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadOngoingVideoMeeting() },
                { throwable ->
                    RemoteLog.e(TAG, "Failed to fetch meeting state", throwable)
                })
    }

    /**
     * Disposing stops further ticks; a load already started still reaches its observer, because it
     * runs through the use case and not through this stream.
     */
    fun stopPollingMeetingState() {
        meetingPollerDisposable?.dispose()
        meetingPollerDisposable = null
    }

    /**
     * Loading is posted first, and HangUpVideoMeetingUseCaseObserver later moves the state to
     * Completed or Error.
     */
    fun hangUpVideoCall() {
        _videoCallState.postValue(VideoCallState.Loading)
        hangUpVideoMeetingUseCase.execute(
            HangUpVideoMeetingUseCaseObserver(),
            HangUpVideoMeetingUseCase.Parameters(data.meetingId)
        )
    }

    /**
     * Only starts the disconnect; the publisher, subscriber and session are cleared when the
     * session listener's onDisconnected runs. Does nothing when no session exists.
     */
    fun disconnectSession() {
        RemoteLog.i(TAG, "Disconnect video session")
        session?.disconnect()
    }

    /**
     * This and onVideoPaused forward the screen lifecycle to the session and do nothing before a
     * session exists.
     */
    fun onVideoResumed() {
        RemoteLog.i(TAG, "Resume video session")
        session?.onResume()
    }

    fun onVideoPaused() {
        RemoteLog.i(TAG, "Pause video session")
        session?.onPause()
    }

    /**
     * These views and renderers are null until the listeners have built the subscriber or
     * publisher, and null again after onDisconnected.
     */
    val subscriberView: View?
        get() = subscriber?.view
    val publisherView: View?
        get() = publisher?.view
    val subscriberRenderer: BaseVideoRenderer?
        get() = subscriber?.renderer
    val publisherRenderer: BaseVideoRenderer?
        get() = publisher?.renderer

    fun cycleCamera() {
        RemoteLog.i(TAG, "Cycle camera while on video meeting")
        publisher?.cycleCamera()
    }

    /**
     * Flips audio publishing and returns the new state; with no publisher nothing changes and
     * false is returned.
     */
    fun toggleAudio(): Boolean {
        RemoteLog.i(TAG, "Toggle audio while on video meeting")
        publisher?.apply {
            publishAudio = !publishAudio
        }

        return publisher?.publishAudio == true
    }

    /**
     * Works like toggleAudio for video: it returns the new publishing state, or false when there
     * is no publisher.
     */
    fun toggleVideo(): Boolean {
        RemoteLog.i(TAG, "Toggle video while on video meeting")
        publisher?.apply {
            publishVideo = !publishVideo
        }

        return publisher?.publishVideo == true
    }

    /**
     * Besides turning off video publishing, it stops the camera capturer; without a publisher it
     * does nothing.
     */
    fun disableLocalVideo() {
        RemoteLog.i(TAG, "Disable local video while on video meeting")
        publisher?.apply {
            publishVideo = false
            capturer?.apply {
                stopCapture()
            }
        }
    }

    /**
     * Reverses disableLocalVideo: video publishing is turned back on, then the capturer is
     * initialized and started, in that order.
     */
    fun enableLocalVideo() {
        RemoteLog.i(TAG, "Enable local video while on video meeting")
        publisher?.apply {
            publishVideo = true
            capturer?.apply {
                init()
                startCapture()
            }
        }
    }

    /**
     * Records a timeline event against this room's meeting id, with optional details.
     */
    fun sendTimelineEvent(event: MeetingRoomTimelineAPI.Event, eventDetails: String? = null) {
        MeetingRoomTimelineAPI.createEvent(data.meetingId, event, eventDetails)
    }

    val videoControlsConfig: MeetingVideoControlConfig
        get() = data.videoControlsConfig

    val photoUploadScreenEndpoint: String?
        get() = data.photoUploadScreenEndpoint

    val meetingId: String?
        get() = data.meetingId

    /**
     * Overwrites the screen data in place; polling, an open session and the current call state are
     * left as they are, so a new meeting id affects only loads and calls made afterwards.
     */
    fun updateData(
        meetingId: String,
        postMeetingNavigation: FlexNavigation?,
        meetingRoomPollInterval: Int?,
        videoControlsConfig: MeetingVideoControlConfig,
        photoUploadScreenEndpoint: String?
    ) {
        data.meetingId = meetingId
        data.postMeetingNavigation = postMeetingNavigation
        data.meetingRoomPollInterval = meetingRoomPollInterval
        data.videoControlsConfig = videoControlsConfig
        data.photoUploadScreenEndpoint = photoUploadScreenEndpoint
    }

    val postMeetingNavigation: FlexNavigation?
        get() = data.postMeetingNavigation

    /**
     * isInitialLoad must be read before Loading is posted. It is true only while the value is
     * still Idle, which holds for the load run from init because init assigns Idle synchronously
     * just before it.
     */
    fun loadOngoingVideoMeeting() {
        val isInitialLoad = _videoCallState.value == VideoCallState.Idle
        _videoCallState.postValue(VideoCallState.Loading)
        meetingGetOnGoingVideoMeetingUseCase.execute(
            GetOnGoingVideoMeetingUseCaseObserver(isInitialLoad),
            Unit
        )
    }

    /**
     * Only errors that toClientErrorType maps to a type become a ClientError state, carrying the
     * error code as text and the message; unmapped errors end here and appear only in the callers'
     * logs.
     */
    private fun onError(opentokError: OpentokError) {
        val errorType = opentokError.toClientErrorType()
        if (errorType != null) {
            postMeetingState(
                MeetingState.ClientError(
                    errorType,
                    opentokError.errorCode.toString(),
                    opentokError.message
                )
            )
        }
    }

    /**
     * Sets the state directly when on the main thread, otherwise posts it to the main thread
     */
    private fun postMeetingState(event: MeetingState) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            videoMeetingState.value = event
        } else {
            videoMeetingState.postValue(event)
        }
    }

    /**
     * Tracks the meeting start on every call, but builds a session only when none exists, so a
     * repeat call while one is held opens no second session. Listeners are attached before
     * connect(token) so that the connection callbacks reach them.
     */
    private fun initializeSession(apiKey: String, sessionId: String, token: String) {
        RemoteLog.i(TAG, "Initializing session")
        SnowplowTracker.get().track(CoreFunnelMeetingStart)
        if (session == null) {
            session = Session.Builder(KryApplication.appContext, apiKey, sessionId).build().apply {
                setSessionListener(sessionListener)
                setReconnectionListener(reconnectionListener)
                connect(token)
            }
        }
    }

    private val sessionListener = object : Session.SessionListener {
        // States are emitted in this order on connect: Connecting, then Connected once the
        // publisher exists, then PublisherVideoSubscribed after publishing starts.
        override fun onConnected(session: Session) {
            RemoteLog.i(TAG, "OpenTok - Connected to the session")
            MeetingAPI.reportConnection(session.connection?.connectionId, session.sessionId)
            postMeetingState(MeetingState.Connecting)
            // The publisher captures through MirrorVideoCapturer at high resolution and 30 frames
            // per second; isPublisherActive turns true only later, when publisherListener sees its
            // stream created.
            publisher = Publisher.Builder(KryApplication.appContext)
                .capturer(
                    MirrorVideoCapturer(
                        KryApplication.appContext,
                        Publisher.CameraCaptureResolution.HIGH,
                        Publisher.CameraCaptureFrameRate.FPS_30
                    )
                )
                .name("publisher")
                .build()
            publisher?.apply {
                setPublisherListener(publisherListener)
                setAudioLevelListener(outgoingAudioLevelListener)
                postMeetingState(MeetingState.Connected)
                session.publish(this)
            }
            postMeetingState(MeetingState.PublisherVideoSubscribed)
        }

        // Emits Disconnected and stops local video while the publisher is still referenced; after
        // publisher is set to null, disableLocalVideo would do nothing. Each active flag goes
        // false only if its object existed, and clearing the view model's session (qualified
        // because the parameter shadows it) lets initializeSession build a fresh one.
        override fun onDisconnected(session: Session) {
            RemoteLog.i(TAG, "OpenTok - Disconnected from the session")
            postMeetingState(MeetingState.Disconnected)
            disableLocalVideo()
            if (publisher != null) {
                _isPublisherActive.value = false
            }
            if (subscriber != null) {
                _isSubscriberActive.value = false
            }
            publisher = null
            subscriber = null
            this@FlexMeetingRoomViewModel.session = null
        }

        // Only the first stream gets a subscriber; while one exists, further streams are not
        // subscribed, yet ParticipantConnected is still emitted for each.
        override fun onStreamReceived(session: Session, stream: Stream) {
            RemoteLog.i(TAG, "OpenTok - Stream received")
            if (subscriber == null) {
                subscriber = Subscriber.Builder(KryApplication.appContext, stream).build()
                subscriber?.apply {
                    setSubscriberListener(subscriberListener)
                    setAudioLevelListener(incomingAudioLevelListener)
                    session.subscribe(this)
                }
                _isSubscriberActive.value = true
            }
            postMeetingState(MeetingState.ParticipantConnected)
        }

        // The subscriber is cleared only when the dropped stream is the one it watches, matched by
        // stream id, which lets the next received stream be subscribed; ParticipantDisconnected is
        // emitted for any dropped stream.
        override fun onStreamDropped(session: Session, stream: Stream) {
            RemoteLog.i(TAG, "OpenTok - Stream dropped")
            if (subscriber?.stream?.streamId == stream.streamId) {
                subscriber = null
                _isSubscriberActive.value = false
            }
            postMeetingState(MeetingState.ParticipantDisconnected)
        }


        // Errors from a session other than the one currently held, including any arriving after
        // onDisconnected cleared it, are logged and not turned into a state.
        override fun onError(session: Session, opentokError: OpentokError) {
            RemoteLog.w(TAG, "OpenTok - Session exception: " + opentokError.message, opentokError.exception)
            if (this@FlexMeetingRoomViewModel.session == session) {
                onError(opentokError)
            } else {
                RemoteLog.w(TAG, "OpenTok - onError - sessions are not the same")
            }
        }
    }

    private val publisherListener = object : PublisherKit.PublisherListener {
        override fun onStreamCreated(publisher: PublisherKit, stream: Stream) {
            RemoteLog.i(TAG, "OpenTok - Stream created")
            _isPublisherActive.value = true
        }

        override fun onStreamDestroyed(publisher: PublisherKit, stream: Stream) {
            RemoteLog.i(TAG, "OpenTok - Stream destroyed")
        }

        // Publisher errors go through the same client-error mapping as session errors, without the
        // session identity check.
        override fun onError(publisher: PublisherKit, exception: OpentokError) {
            RemoteLog.e(TAG, "OpenTok - Publisher exception: " + exception.message, exception.exception)
            onError(exception)
        }
    }

    /**
     * Reconnection is only reported as states; the publisher and subscriber references are kept as
     * they are.
     */
    private val reconnectionListener = object : Session.ReconnectionListener {
        override fun onReconnecting(session: Session) {
            RemoteLog.w(TAG, "OpenTok - Reconnecting the session " + session.sessionId)
            postMeetingState(MeetingState.Reconnecting)
        }

        override fun onReconnected(session: Session) {
            RemoteLog.i(TAG, "OpenTok - Session has been reconnected")
            postMeetingState(MeetingState.Reconnected)
        }
    }

    private val subscriberListener = object : SubscriberKit.SubscriberListener {
        override fun onConnected(subscriberKit: SubscriberKit) {
            RemoteLog.i(TAG, "OpenTok - Subscriber connected with id " + subscriberKit.stream.streamId)
        }

        override fun onDisconnected(subscriberKit: SubscriberKit) {
            RemoteLog.i(TAG, "OpenTok - Subscriber disconnected with id " + subscriberKit.stream.streamId)
        }

        // Subscriber errors are only logged and never become a MeetingState.
        override fun onError(subscriberKit: SubscriberKit, opentokError: OpentokError) {
            RemoteLog.w(TAG, "OpenTok - Subscriber exception: " + opentokError.message)
        }
    }

    /**
     * Throttles incoming levels: the first callback only records its time, and later ones emit
     * when more than 100 ms have passed since the last recorded time. Example: callbacks at 0, 50
     * and 120 ms record 0, skip 50, and emit at 120, which becomes the new reference.
     */
    private val incomingAudioLevelListener = SubscriberKit.AudioLevelListener { _, audioLevel ->
        val timestamp = Calendar.getInstance().timeInMillis
        val lastTimestamp = incomingAudioLevelTimestamp

        if (lastTimestamp == null) {
            incomingAudioLevelTimestamp = timestamp
        } else {
            if ((timestamp - lastTimestamp) > 100) {
                incomingAudioLevelTimestamp = timestamp
                postMeetingState(MeetingState.IncomingAudioLevel(scaleAudioLevel(audioLevel)))
            }
        }
    }

    /**
     * Uses the same throttle as the incoming listener, with its own timestamp, for the local
     * microphone level emitted as OutgoingAudioLevel.
     */
    private val outgoingAudioLevelListener = PublisherKit.AudioLevelListener { _, audioLevel ->
        val timestamp = Calendar.getInstance().timeInMillis
        val lastTimestamp = outgoingAudioLevelTimestamp

        if (lastTimestamp == null) {
            outgoingAudioLevelTimestamp = timestamp
        } else {
            if ((timestamp - lastTimestamp) > 100) {
                outgoingAudioLevelTimestamp = timestamp
                postMeetingState(MeetingState.OutgoingAudioLevel(scaleAudioLevel(audioLevel)))
            }
        }
    }

    /**
     * Kotlin runs this block after every property declared above it, so the LiveData fields and
     * listeners exist before loadOngoingVideoMeeting runs; moving it above them would leave them
     * uninitialized.
     */
    init {
        idleTimer.disable()
        // Assigned synchronously so that the load below sees Idle and treats itself as the initial
        // load.
        _videoCallState.value = VideoCallState.Idle
        if (data.photoUploadScreenEndpoint != null) {
            // Without an upload endpoint the upload view state stays unset until something else
            // writes it.
            _imageUploadViewState.value = ImageUploadViewState.Enabled
        }
        loadOngoingVideoMeeting()
    }

    private fun scaleAudioLevel(audioLevel: Float): Double {
        // The result is 1 + log10(level) / 1.5, clamped: level 1.0 gives 1, 0.1 gives about 0.33,
        // 0.01 gives -0.33 and clamps to 0, and 0 gives negative infinity from ln and also clamps
        // to 0.
        val exponential = 1.5

        // Maps the audio level logarithmically into the range 0..1
        return (1 + (ln(audioLevel) / ln(10.0) / exponential))
            .coerceAtLeast(0.0)
            .coerceAtMost(1.0)
    }

    /**
     * Carries whether this load was the initial one, because the checks below treat the first
     * answer and poll answers differently.
     */
    private inner class GetOnGoingVideoMeetingUseCaseObserver(
        private val isInitialLoad: Boolean
    ) : DisposableSingleObserver<OnGoingVideoMeeting>() {
        override fun onSuccess(videoMeeting: OnGoingVideoMeeting) {
            // Cases: a matching id with a video session starts the call unless the state is
            // already DuringVideoCall, and a matching id without a session changes nothing,
            // leaving the posted Loading. A different or missing id gives Error on the initial
            // load and Completed afterwards, written only once.
            if (videoMeeting.meetingId == data.meetingId) {
                videoMeeting.videoSession?.let { videoSession ->
                    if (_videoCallState.value != VideoCallState.DuringVideoCall) {
                        _videoCallState.postValue(VideoCallState.DuringVideoCall)
                        // Each poll posts Loading first, so a later matching answer can come
                        // through here again; the null check in initializeSession then skips
                        // building a second session, while the meeting info is fetched again.
                        initializeSession(videoSession.apiKey, videoSession.sessionId, videoSession.token)
                        getVideoMeetingInfoUseCase.execute(
                            GetVideoMeetingInfoObserver(),
                            GetVideoMeetingInfoUseCase.Parameters(videoMeeting.meetingId)
                        )
                    }
                }
            } else {
                if (isInitialLoad) {
                    _videoCallState.postValue(VideoCallState.Error)
                    RemoteLog.e(TAG, "Ongoing meeting not related to meeting room")
                } else if (_videoCallState.value != VideoCallState.Completed) {
                    _videoCallState.postValue(VideoCallState.Completed)
                }
            }
        }

        /**
         * Failures of poll loads are silent and leave the posted Loading; only the initial load
         * reports Error.
         */
        override fun onError(throwable: Throwable) {
            if (isInitialLoad) {
                _videoCallState.postValue(VideoCallState.Error)
                RemoteLog.e(TAG, "Failed to fetch ongoing meeting", throwable)
            }
        }
    }

    private inner class GetVideoMeetingInfoObserver : DisposableSingleObserver<VideoMeetingInfo>() {
        override fun onSuccess(videoMeeting: VideoMeetingInfo) {
            _videoMeetingInfo.postValue(videoMeeting)
        }

        override fun onError(throwable: Throwable) {
            // Posting null on failure means observers of videoMeetingInfo must accept a null
            // value.
            _videoMeetingInfo.postValue(null)
            RemoteLog.e(TAG, "Failed to fetch video meeting info", throwable)
        }
    }

    private inner class HangUpVideoMeetingUseCaseObserver : DisposableSingleObserver<Unit>() {
        /**
         * Goes through completeVideoCall so that Completed is not emitted again if it is already
         * the state.
         */
        override fun onSuccess(baseData: Unit) {
            completeVideoCall()
        }

        override fun onError(throwable: Throwable) {
            // A failed hang-up leaves Loading and is shown as an error
            _videoCallState.postValue(VideoCallState.Error)
            RemoteLog.e(TAG, "Failed to hang up video meeting", throwable)
        }
    }

}
