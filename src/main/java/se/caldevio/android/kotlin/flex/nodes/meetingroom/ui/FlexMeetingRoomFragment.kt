/*
 * Runs a video meeting room screen. On view creation it inflates the video layout from a ViewStub,
 * which fills all the lateinit views. It then registers LiveData observers for publisher and
 * subscriber views, call state, meeting info and image upload, and starts a foreground service.
 * Meeting state events are observed only between onResume and onPause, and each one is routed to a
 * handler that updates spinners, dialogs, speaking indicators or ends the meeting. The mic and
 * camera flags, together with a posted auto-hide runnable, decide where the controls, hint text
 * and local preview slide. A photo upload panel hosts a child ScreenFragment whose picker and
 * upload callbacks feed status back into the view model.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.opentok.android.BaseVideoRenderer
import java.io.File
import java.lang.reflect.Type
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.caldevio.android.R
import se.caldevio.android.kotlin.applogging.AppLogging
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.disableFor
import se.caldevio.android.kotlin.extension.fadeIn
import se.caldevio.android.kotlin.extension.fadeOut
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.invisible
import se.caldevio.android.kotlin.extension.setVisibleElseGone
import se.caldevio.android.kotlin.extension.slideY
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.FragmentParamsNotInitializedException
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMeetingRoomNode
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.meeting.VideoMeetingService
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI
import se.caldevio.android.kotlin.meeting.event.MeetingState
import se.caldevio.android.kotlin.meeting.event.toTimelineEvent
import se.caldevio.android.kotlin.meeting.ui.ImageUploadTooltipView
import se.caldevio.android.kotlin.screen.ui.fragment.ImagePickerListener
import se.caldevio.android.kotlin.screen.ui.fragment.ImageUploadListener
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.tracker.CoreFunnelMeetingComplete
import se.caldevio.android.kotlin.tracker.MeetingRoomCallEnd
import se.caldevio.android.kotlin.tracker.MeetingRoomCameraDisable
import se.caldevio.android.kotlin.tracker.MeetingRoomCameraEnable
import se.caldevio.android.kotlin.tracker.MeetingRoomCameraSwitch
import se.caldevio.android.kotlin.tracker.MeetingRoomMicrophoneDisable
import se.caldevio.android.kotlin.tracker.MeetingRoomMicrophoneEnable
import se.caldevio.android.kotlin.tracker.MeetingRoomPhotoViewClosed
import se.caldevio.android.kotlin.tracker.MeetingRoomPhotoViewOpened
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.AlertUtil
import se.caldevio.android.kotlin.util.DpUtil

/**
 * Fragment for one meeting room node, built on ScreenFragment and driven by
 * FlexMeetingRoomViewModel. Most UI changes are either reactions to the view model's LiveData or
 * direct results of button taps.
 */
class FlexMeetingRoomFragment : ScreenFragment() {

    /**
     * All view fields are assigned in initViews, which runs during ViewStub inflation in
     * initialize. Reading any of them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hangUpBtn: CardView
    private lateinit var switchCameraBtn: CardView
    private lateinit var toggleMuteBtn: CardView
    private lateinit var toggleMuteImg: AppCompatImageView
    private lateinit var toggleVideoBtn: CardView
    private lateinit var toggleVideoImg: AppCompatImageView
    private lateinit var controlsContainer: LinearLayout
    private lateinit var controls: LinearLayout
    private lateinit var controlsMessageTextView: TextView
    private lateinit var subscriberSpeakingIndicator: View
    private lateinit var subscriberSpeakingIndicatorContainer: FrameLayout
    private lateinit var publisherSpeakingIndicator: View
    private lateinit var publisherSpeakingIndicatorContainer: FrameLayout
    private lateinit var subscriberViewSpinner: ProgressBar
    private lateinit var publisherViewSpinner: ProgressBar

    private lateinit var videoTitle: TextView
    private lateinit var videoSubtitle: TextView

    private lateinit var publisherContainerView: FrameLayout
    private lateinit var subscriberContainerView: FrameLayout
    private lateinit var noVideoTextView: TextView
    private lateinit var minimizeThumbnail: Button
    private lateinit var minimizeBtn: FrameLayout
    private lateinit var uploadPhotosButton: CardView

    private lateinit var tooltipContainer: ImageUploadTooltipView

    /**
     * Starts false so the first showVideoControls call in initViews slides the controls into place
     * and sets the flag.
     */
    private var controlsVisible = false
    /**
     * Resolved once, on first read, and cached by lazy. If the fragment had no context at that
     * moment, 0 would be cached for the rest of the fragment's life. The first read normally
     * happens in updateMicUI during initViews, while the fragment is attached.
     */
    private val controlsDisabledColor: Int by lazy {
        context?.let {
            ContextCompat.getColor(
                    it,
                    R.color.controlsDisabledBackground
            )
        } ?: 0
    }
    private val controlsEnabledColor: Int by lazy {
        context?.let {
            ContextCompat.getColor(
                    it,
                    R.color.controlsEnabledBackground
            )
        } ?: 0
    }
    /**
     * Local guess at the active camera, starting at front-facing. It is flipped on each switch tap
     * without being read back from the view model.
     */
    private var isFrontFacingCamera = true
    /**
     * Fragment-side copies of the states returned by toggleAudio and toggleVideo. Both start true
     * and together choose the hint text, the slide offsets and the button colors.
     */
    private var isMicEnabled = true
    private var isCameraEnabled = true

    private lateinit var uploadImageContainer: LinearLayout
    private lateinit var uploadPhotoHeader: LinearLayout
    private lateinit var uploadPhotoHeaderTitle: TextView
    private lateinit var uploadPhotoHeaderClose: ImageView

    /**
     * Built once on the first reconnect and reused, so repeated Reconnecting events show the same
     * dialog instead of stacking new ones.
     */
    private var reconnectingDialog: AlertDialog? = null

    /**
     * Kept as a field so removeCallbacks can cancel this exact instance before it is posted again.
     */
    private val hideTooltipRunnable = Runnable {
        hideTooltipContainer()
    }

    /**
     * Slides the controls off screen. It runs later from postDelayed, and also directly on back
     * press and on a tap while controls are shown. The visibility and finishing check stops it
     * from animating views of a screen that is going away.
     */
    private val hideControlRunnable = Runnable {
        if (isVisible && activity?.isFinishing == false) {
            // With a hint showing, the message and the button row each move down by the button
            // row's height instead of the whole container's height.
            if (isControlsHintEnabled()) {
                controlsMessageTextView.slideY(translationY = controls.height.toFloat())
                controls.slideY(translationY = controls.height.toFloat())
                if (isCameraEnabled) {
                    // The local preview follows the controls down, less the container's top
                    // margin. For example, a controls height of 200 px and a top margin of 24 px
                    // gives a translation of 176 px.
                    slidePublisherView(
                            translation = controls.height.toFloat() -
                                           ((controlsContainer.layoutParams
                                                   as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    )
                }
            } else {
                // Without a hint, the whole container slides by its own height, and the preview
                // uses that height minus the same top margin.
                controlsContainer.slideY(translationY = controlsContainer.height.toFloat())
                if (isCameraEnabled) {
                    slidePublisherView(
                            translation = controlsContainer.height.toFloat() -
                                          ((controlsContainer.layoutParams
                                                  as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    )
                }
            }
            // Set only inside the guard, so a skipped run leaves the controls marked as visible.
            controlsVisible = false
        }
    }

    /**
     * The arguments are read back with the same MeetingRoom TypeToken that create() uses to write
     * them, so both sides must change together. A missing "fragment_params" entry throws
     * FragmentParamsNotInitializedException.
     */
    private val args: FlexFragmentData.MeetingRoom by lazy {
        arguments?.getString("fragment_params", null)?.let {
            val type: Type = object : TypeToken<FlexFragmentData.MeetingRoom>() {}.type
            // Gson decodes directly into MeetingRoom through the token. A null decode result falls
            // through to the throw below.
            GsonInstance.default.fromJson<FlexFragmentData>(it, type) as FlexFragmentData.MeetingRoom?
        } ?: throw FragmentParamsNotInitializedException
    }

    /**
     * Koin builds the view model with args and flexContext as parameters. The first use of the
     * view model therefore parses the arguments, and a missing entry surfaces at that point.
     */
    private val meetingRoomViewModel: FlexMeetingRoomViewModel by viewModel { parametersOf(args, flexContext) }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Uses the base class overload that inflates the given layout.
        return super.onCreateView(inflater, container, R.layout.fragment_meeting_room)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // FLAG_SECURE is set on the activity window before any video view exists, so the content
        // is kept out of screenshots and screen recording. This class never clears the flag.
        preventScreenshotTaking()
        initialize(view)
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the meeting state observer on every resume. onPause removes it, so
        // MeetingState events reach this screen only while it is resumed.
        onResumeVideoMode()
    }

    override fun onPause() {
        super.onPause()
        // Removes only the observers this fragment's view lifecycle holds on videoMeetingState.
        // The other LiveData observers stay. Without this, each resume would add another observer
        // and every event would be handled several times.
        meetingRoomViewModel.videoMeetingState.removeObservers(viewLifecycleOwner)

        // When the pause comes from the image picker, the action bar stays hidden and video is not
        // paused. In that case onImagePickerStarted has already turned local video off.
        if (meetingRoomViewModel.isImagePickerStarted().not()) {
            flexViewModel?.showActionBar()
            meetingRoomViewModel.onVideoPaused()
        }
        // Disconnects at pause time if the activity is finishing, so the session does not wait for
        // onDestroy.
        if (activity?.isFinishing == true) {
            meetingRoomViewModel.disconnectSession()
        }
    }

    override fun onBackPressed(): Boolean {
        // Back only hides the controls, and true is returned in every case, including when they
        // were already hidden.
        hideControlRunnable.run()
        return true
    }

    override fun onDestroy() {
        // The service is stopped and the session disconnected before super.onDestroy. The shared
        // upload state is cleared after it. finishMeeting clears the same state too, so both paths
        // may run.
        stopVideoMeetingForegroundService()
        meetingRoomViewModel.disconnectSession()
        super.onDestroy()
        ImageUploadGlobalState.delete()
    }

    /**
     * Handles a node delivered to an already open screen. Only FlexMeetingRoomNode is accepted;
     * any other node type is logged and ignored after the base class has seen it.
     */
    override fun onNewNode(node: FlexNode) {
        super.onNewNode(node)

        if (node !is FlexMeetingRoomNode) {
            RemoteLog.e(TAG, "Unwind action targets a node that has a different type")
            return
        }

        // The view model must hold the new config before updateVideoControls reads
        // videoControlsConfig on the next line.
        meetingRoomViewModel.updateData(
                meetingId = node.meetingId,
                postMeetingNavigation = node.postMeetingNavigation,
                meetingRoomPollInterval = node.meetingRoomPollInterval,
                videoControlsConfig = node.videoControlsConfig,
                photoUploadScreenEndpoint = node.photoUploadScreenEndpoint
        )

        // Touches the lateinit buttons, so this path needs initViews to have run already.
        updateVideoControls()
        meetingRoomViewModel.onChange(httpCall = node.screenCall)
    }

    private fun preventScreenshotTaking() {
        activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    private fun initialize(view: View) {
        // The inflate listener is set before inflate() is called. ViewStub calls it during
        // inflate(), so initViews has filled every view before the observers below are registered.
        view.findViewById<ViewStub>(R.id.videoView).apply {
            setOnInflateListener { _, inflatedView ->
                this@FlexMeetingRoomFragment.initViews(inflatedView)
            }
            inflate()
        }

        // Observers are added after the views exist because their callbacks write to those views.
        // LiveData replays the current value once the view lifecycle is started.
        observePublisherAndSubscriberStates()
        observeVideoCallState()
        observeVideoMeetingInfo()
        observeImageUploadStatus()
        observeImageUploadViewState()
        // Started on each view creation and stopped in onDestroy or finishMeeting.
        startVideoMeetingForegroundService()
    }

    /**
     * Looks up every view in the inflated stub, then syncs the initial button state, fonts and
     * click handlers.
     */
    private fun initViews(view: View) {
        controlsMessageTextView = view.findViewById(R.id.controlsMessageTextView)
        controls = view.findViewById(R.id.controls)
        controlsContainer = view.findViewById(R.id.controlsContainer)
        publisherContainerView = view.findViewById(R.id.publisherContainer)
        toggleMuteBtn = view.findViewById(R.id.toggleMuteBtn)
        toggleMuteImg = view.findViewById(R.id.toggleMuteImg)
        toggleVideoBtn = view.findViewById(R.id.toggleVideoBtn)
        toggleVideoImg = view.findViewById(R.id.toggleVideoImg)
        tooltipContainer = view.findViewById(R.id.tooltip_container)
        noVideoTextView = view.findViewById(R.id.noVideoTextView)
        videoTitle = view.findViewById(R.id.videoTitle)
        videoSubtitle = view.findViewById(R.id.videoSubtitle)
        minimizeThumbnail = view.findViewById(R.id.minimizeThumbnail)
        switchCameraBtn = view.findViewById(R.id.switchCameraBtn)
        hangUpBtn = view.findViewById(R.id.hangUpBtn)
        subscriberContainerView = view.findViewById(R.id.subscriberContainer)
        minimizeBtn = view.findViewById(R.id.minimizeBtn)
        uploadPhotosButton = view.findViewById(R.id.uploadPhotosButton)
        uploadImageContainer = view.findViewById(R.id.upload_image_container)
        uploadPhotoHeader = view.findViewById(R.id.upload_photo_header)
        uploadPhotoHeaderTitle = view.findViewById(R.id.upload_photo_header_title)
        uploadPhotoHeaderClose = view.findViewById(R.id.upload_photo_header_close)

        publisherViewSpinner = view.findViewById(R.id.publisherViewSpinner)
        subscriberViewSpinner = view.findViewById(R.id.subscriberViewSpinner)
        subscriberSpeakingIndicator = view.findViewById(R.id.subscriberSpeakingIndicator)
        subscriberSpeakingIndicatorContainer =
                view.findViewById(R.id.subscriberSpeakingIndicatorContainer)
        // Clips the growing speaking bar to the container's outline, so a level above the
        // container size cannot draw outside its rounded shape.
        subscriberSpeakingIndicatorContainer.clipToOutline = true

        publisherSpeakingIndicator = view.findViewById(R.id.publisherSpeakingIndicator)
        publisherSpeakingIndicatorContainer =
                view.findViewById(R.id.publisherSpeakingIndicatorContainer)
        publisherSpeakingIndicatorContainer.clipToOutline = true

        // Both flags start true, so this shows enabled colors and a visible preview.
        // showVideoControls also posts the first auto-hide.
        updateMicUI()
        updateCameraUI()
        showVideoControls()

        initTypeface()
        initClickListeners()
    }

    private fun initTypeface() {
        noVideoTextView.typeface = appFont.regular
        noVideoTextView.text = language.getString("no_video")
        videoTitle.typeface = appFont.bold
        videoSubtitle.typeface = appFont.regular
        controlsMessageTextView.typeface = appFont.regular
        minimizeThumbnail.typeface = appFont.regular
    }

    /**
     * Runs with the view model as receiver, so setImageUploadViewState resolves to the view model
     * while the onXxx handlers stay fragment methods.
     */
    private fun initClickListeners() = with(meetingRoomViewModel) {
        // Tapping the tooltip opens the upload panel and hides the tooltip.
        tooltipContainer.setOnClickListener {
            setImageUploadViewState(ImageUploadViewState.Shown)
            hideTooltipContainer()
        }
        switchCameraBtn.setOnClickListener { onSwitchCameraButtonClick() }
        toggleMuteBtn.setOnClickListener { onToggleMuteButtonClick() }
        hangUpBtn.setOnClickListener { onHangUpButtonClick() }
        toggleVideoBtn.setOnClickListener { onToggleVideoButtonClick() }
        setPrimaryVideoViewClickListener()
    }

    /**
     * Chooses the hint from the two flags. Mic on with camera off shows
     * meeting_room_video_disabled, camera on with mic off shows meeting_room_microphone_muted, and
     * both off shows the combined message. With both on, the hint fades out.
     */
    private fun updateControlsMessage() {
        when {
            isMicEnabled && isCameraEnabled -> controlsMessageTextView.fadeOut()
            else -> {
                controlsMessageTextView.text = when {
                    isMicEnabled -> language.getString(
                            "meeting_room_video_disabled"
                    )
                    isCameraEnabled -> language.getString(
                            "meeting_room_microphone_muted"
                    )
                    else -> language.getString(
                            "meeting_room_video_audio_disabled"
                    )
                }
                controlsMessageTextView.fadeIn()
            }
        }
    }

    /**
     * Lifts the preview above the hint only while the camera is on and the mic is off. For
     * example, a 48 px message gives a translation of -48. With both on, the preview returns to 0.
     * With the camera off the preview is gone, so nothing moves.
     */
    private fun movePublisherView() = when {
        isMicEnabled && isCameraEnabled -> slidePublisherView(translation = 0F)
        isCameraEnabled -> slidePublisherView(-controlsMessageTextView.height.toFloat())
        else -> Unit
    }

    /**
     * Mirrors isMicEnabled into the button's background color and icon.
     */
    private fun updateMicUI() {
        toggleMuteBtn.setCardBackgroundColor(
                when (isMicEnabled) {
                    true -> controlsEnabledColor
                    false -> controlsDisabledColor
                }
        )

        toggleMuteImg.setImageResource(
                when (isMicEnabled) {
                    true -> R.drawable.ic_microphone
                    false -> R.drawable.ic_microphone_muted
                }
        )
    }

    /**
     * Mirrors isCameraEnabled into the button color and icon, then shows or removes the local
     * preview.
     */
    private fun updateCameraUI() {
        toggleVideoBtn.setCardBackgroundColor(
                when (isCameraEnabled) {
                    true -> controlsEnabledColor
                    false -> controlsDisabledColor
                }
        )

        toggleVideoImg.setImageResource(
                when (isCameraEnabled) {
                    true -> R.drawable.ic_video_call
                    false -> R.drawable.ic_video_call_disabled
                }
        )

        updatePublisherContainerVisibility()
    }

    /**
     * Hides the preview together with its speaking indicator, so no indicator is left without a
     * video behind it.
     */
    private fun updatePublisherContainerVisibility() {
        when (isCameraEnabled) {
            true -> {
                publisherContainerView.visible()
                publisherSpeakingIndicatorContainer.visible()
            }
            false -> {
                publisherContainerView.gone()
                publisherSpeakingIndicatorContainer.gone()
            }
        }
    }

    /**
     * Cancels any pending hide first, so at most one hide is queued. The timer restarts on every
     * call, even if the controls are already shown.
     */
    private fun showVideoControls() {
        controlsContainer.removeCallbacks(hideControlRunnable)

        if (!controlsVisible) {
            // With a hint, the message and row slide back to 0 and the preview is lifted by the
            // message height. Without a hint, the container and the preview both return to 0.
            if (isControlsHintEnabled()) {
                controlsMessageTextView.slideY(translationY = 0f)
                controls.slideY(translationY = 0f)
                if (isCameraEnabled) {
                    slidePublisherView(
                            translation = -controlsMessageTextView.height.toFloat()
                    )
                }
            } else {
                controlsContainer.slideY(translationY = 0f)
                if (isCameraEnabled) {
                    slidePublisherView(translation = 0f)
                }
            }
            controlsVisible = true
        }

        // For example, with a 5000 ms delay and a tap at 4 s, the controls hide 5 s after the tap
        // and not at the original deadline.
        val delay = meetingRoomViewModel.videoControlsConfig.controlsHideDelayInMs
        controlsContainer.postDelayed(hideControlRunnable, delay)
    }

    /**
     * Shows a confirmation dialog. Nothing happens when the fragment has no context.
     */
    private fun onHangUpButtonClick() {
        RemoteLog.i(TAG, "Patient clicked to hang up")

        context?.let {
            AlertDialog.Builder(it).apply {
                setTitle(language.getString("meeting_room_hangup_confirmation_title"))
                setMessage(language.getString("meeting_room_hangup_confirmation_message"))

                setPositiveButton(language.getString("meeting_room_hangup_confirmation_confirm")) { dialog, _ ->
                    onHangUpConfirmation(dialog)
                }
                setNegativeButton(language.getString("meeting_room_hangup_confirmation_cancel")) { dialog, _ ->
                    onHangUpCancel(dialog)
                }
            }.show()
        }
    }

    /**
     * Sends the timeline event before hanging up, then tracks the action and closes the dialog.
     */
    private fun onHangUpConfirmation(dialog: DialogInterface) {
        RemoteLog.i(TAG, "Patient confirmed hanging up")
        meetingRoomViewModel.sendTimelineEvent(
                MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CALL_HUNG_UP
        )
        meetingRoomViewModel.hangUpVideoCall()
        SnowplowTracker.get().track(MeetingRoomCallEnd)
        dialog.cancel()
    }

    private fun onHangUpCancel(dialog: DialogInterface) {
        RemoteLog.i(TAG, "Patient cancelled hanging up")
        dialog.cancel()
    }

    /**
     * Shows the controls and resets their timer first. The state returned by toggleVideo then
     * chooses both the timeline event and the tracker event.
     */
    private fun onToggleVideoButtonClick() {
        RemoteLog.i(TAG, "Patient clicked video toggle button")

        showVideoControls()

        val enabled = meetingRoomViewModel.toggleVideo()
        val event = when (enabled) {
            false -> MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CAMERA_DISABLED
            true -> MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CAMERA_ENABLED
        }
        meetingRoomViewModel.sendTimelineEvent(event)
        SnowplowTracker.get().track(
                when (enabled) {
                    false -> MeetingRoomCameraDisable
                    true -> MeetingRoomCameraEnable
                }
        )
        // Applied last, so the hint, the preview position and the button all reflect the state the
        // view model returned.
        setCameraEnabled(enabled)
    }

    /**
     * Same flow as the video toggle, driven by the result of toggleAudio.
     */
    private fun onToggleMuteButtonClick() {
        RemoteLog.i(TAG, "Patient clicked mic toggle button")

        showVideoControls()

        val enabled = meetingRoomViewModel.toggleAudio()
        val event = when (enabled) {
            false -> MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_MIC_MUTED
            true -> MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_MIC_UNMUTED
        }
        meetingRoomViewModel.sendTimelineEvent(event)
        SnowplowTracker.get().track(
                when (enabled) {
                    false -> MeetingRoomMicrophoneDisable
                    true -> MeetingRoomMicrophoneEnable
                }
        )
        setMicEnabled(enabled)
    }

    private fun onSwitchCameraButtonClick() {
        RemoteLog.i(TAG, "Patient clicked switch camera button")

        // The button is disabled for 3000 ms so repeated taps cannot queue several camera cycles.
        switchCameraBtn.disableFor(delayMillis = 3000)
        meetingRoomViewModel.cycleCamera()

        // Reads the flag before it is flipped, so it names the target camera. While on the front
        // camera, this sends "rear".
        val description = when (isFrontFacingCamera) {
            true -> "rear"
            false -> "front-facing"
        }
        meetingRoomViewModel.sendTimelineEvent(MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_SWITCH_CAMERA, description)
        SnowplowTracker.get().track(MeetingRoomCameraSwitch(description = description))
        isFrontFacingCamera = !isFrontFacingCamera
    }

    /**
     * Applies only the audio, video and hang-up switches from config. Minimize and camera switch
     * visibility are set in onMeetingConnected.
     */
    private fun updateVideoControls() = meetingRoomViewModel.videoControlsConfig.let { config ->
        toggleMuteBtn.setVisibleElseGone(config.toggleAudioEnabled)
        toggleVideoBtn.setVisibleElseGone(config.toggleVideoEnabled)
        hangUpBtn.setVisibleElseGone(config.hangupEnabled)
    }

    /**
     * Tap priority on the remote video: a fully opaque tooltip is hidden first, then an open
     * upload panel is closed, then visible controls are hidden, and otherwise the controls are
     * shown. The alpha check lets a tooltip that is still fading fall through to the next case.
     */
    private fun setPrimaryVideoViewClickListener() {
        subscriberContainerView.setOnClickListener {
            when {
                tooltipContainer.isVisible && tooltipContainer.alpha == 1f -> {
                    hideTooltipContainer()
                }
                meetingRoomViewModel.imageUploadViewState.value == ImageUploadViewState.Shown -> {
                    hidePhotoUploadView()
                }
                controlsVisible -> {
                    hideControlRunnable.run()
                }
                else -> {
                    showVideoControls()
                }
            }
        }
    }

    private fun hideTooltipContainer() {
        tooltipContainer.fadeOut()
    }

    /**
     * Tracking happens only when track is true, as from the header close button. The state is read
     * before Hidden is set: if it was already Hidden, an opened event is tracked, and otherwise a
     * closed event.
     */
    private fun hidePhotoUploadView(track: Boolean = false) {
        if (track) {
            when (meetingRoomViewModel.imageUploadViewState.value) {
                is ImageUploadViewState.Hidden -> {
                    SnowplowTracker.get().track(MeetingRoomPhotoViewOpened)
                }
                else -> {
                    SnowplowTracker.get().track(MeetingRoomPhotoViewClosed)
                }
            }
        }
        meetingRoomViewModel.setImageUploadViewState(ImageUploadViewState.Hidden)
    }

    /**
     * True when either the mic or the camera is off, which means a hint message is shown above the
     * buttons.
     */
    private fun isControlsHintEnabled() = !isMicEnabled || !isCameraEnabled

    /**
     * The remote view is removed from layout while the preview only turns invisible and keeps its
     * space. The no-video text takes the screen.
     */
    private fun hideVideo() {
        subscriberContainerView.gone()
        publisherContainerView.invisible()
        noVideoTextView.visible()
    }

    /**
     * The alert appears only while the fragment is visible and the activity is not finishing. Only
     * its callback calls finishMeeting, so a skipped alert does not finish the meeting.
     */
    private fun showMeetingEndedAlert() {
        if (isVisible && activity?.isFinishing == false) {
            AlertUtil.displayAlert(
                    context = context,
                    title = language.getString("meeting_ended_title"),
                    message = language.getString("meeting_ended_info")
            ) {
                finishMeeting()
            }
        }
    }

    /**
     * Shared end-of-meeting cleanup, reached from Disconnected, Completed and the error alert. It
     * cancels the auto-hide, clears shared upload state, stops the service, closes the reconnect
     * dialog, navigates when postMeetingNavigation is set, and stops polling last.
     */
    private fun finishMeeting() {
        RemoteLog.i(TAG, "Finishing meeting")
        AppLogging.send()
        SnowplowTracker.get().track(CoreFunnelMeetingComplete)

        controlsContainer.removeCallbacks(hideControlRunnable)
        ImageUploadGlobalState.delete()
        stopVideoMeetingForegroundService()
        hideReconnectingDialog()
        meetingRoomViewModel.postMeetingNavigation?.let { navigation ->
            navigate(navigation)
        }
        meetingRoomViewModel.stopPollingMeetingState()
    }

    /**
     * The publisher and subscriber views belong to the view model and are moved in and out of the
     * containers. addView fails if a view already has a parent, so a true value is expected only
     * after a false value or on first attach.
     */
    private fun observePublisherAndSubscriberStates() {
        meetingRoomViewModel.isPublisherActive.observe(viewLifecycleOwner) {
            when (it) {
                true -> {
                    publisherContainerView.addView(meetingRoomViewModel.publisherView)
                    publisherSpeakingIndicatorContainer.visible()
                }
                false -> {
                    publisherContainerView.removeView(meetingRoomViewModel.publisherView)
                    publisherSpeakingIndicatorContainer.gone()
                }
            }
        }

        meetingRoomViewModel.isSubscriberActive.observe(viewLifecycleOwner) {
            when (it) {
                true -> subscriberContainerView.addView(meetingRoomViewModel.subscriberView)
                false -> subscriberContainerView.removeView(meetingRoomViewModel.subscriberView)
            }
        }
    }

    /**
     * Null info is ignored. The title and subtitle become visible only once real info arrives.
     */
    private fun observeVideoMeetingInfo() {
        meetingRoomViewModel.videoMeetingInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                videoTitle.text = it.title
                videoSubtitle.text = it.subtitle
                videoTitle.visible()
                videoSubtitle.visible()
            }
        }
    }

    /**
     * Only the terminal states act: Completed runs cleanup and Error shows the meeting-ended
     * alert. Loading, DuringVideoCall and Idle leave the UI as it is.
     */
    private fun observeVideoCallState() {
        meetingRoomViewModel.videoCallState.observe(viewLifecycleOwner) {
            when (it) {
                is VideoCallState.Loading, is VideoCallState.DuringVideoCall, is VideoCallState.Idle -> {
                }
                is VideoCallState.Completed -> onVideoCallCompleted()
                is VideoCallState.Error -> showMeetingEndedAlert()
            }
        }
    }

    /**
     * Disconnects and removes the video views from both containers before the shared cleanup.
     */
    private fun onVideoCallCompleted() {
        RemoteLog.i(TAG, "Video call is completed")
        meetingRoomViewModel.disconnectSession()
        subscriberContainerView.removeAllViews()
        publisherContainerView.removeAllViews()
        finishMeeting()
    }

    /**
     * Enabled shows the upload button and binds it to a visibility toggle in the view model.
     * Hidden slides the panel down by its height, resets the preview, shows the controls and
     * restores the tap handler that Shown replaced.
     */
    private fun observeImageUploadViewState() {
        meetingRoomViewModel.imageUploadViewState.observe(viewLifecycleOwner) {
            when (it) {
                is ImageUploadViewState.Enabled -> {
                    uploadPhotosButton.visible()
                    uploadPhotosButton.setOnClickListener {
                        meetingRoomViewModel.toggleImageUploadViewVisibility()
                    }
                }
                is ImageUploadViewState.Hidden -> {
                    uploadImageContainer.slideY(uploadImageContainer.height.toFloat())
                    slidePublisherView(0f)
                    showVideoControls()
                    setPrimaryVideoViewClickListener()
                }
                is ImageUploadViewState.Shown -> {
                    initImageUploadViewStateShown()
                }
            }
        }
    }

    /**
     * Each status change closes the panel if an upload just started. It then shows the tooltip,
     * restarts its 3 s hide timer and passes the file to the tooltip view.
     */
    private fun observeImageUploadStatus() {
        meetingRoomViewModel.imageUploadStatus.observe(viewLifecycleOwner) { imageUploadStatus ->
            if (imageUploadStatus is ImageUploadStatus.Uploading) {
                hidePhotoUploadView()
            }

            if (!tooltipContainer.isVisible) {
                tooltipContainer.visible()
            }
            tooltipContainer.fadeIn()
            // Removing before posting means the tooltip always hides 3 s after the latest status,
            // not after the first.
            tooltipContainer.removeCallbacks(hideTooltipRunnable)
            tooltipContainer.postDelayed(hideTooltipRunnable, 3_000)

            val status = when (imageUploadStatus) {
                is ImageUploadStatus.Uploading -> ImageUploadTooltipView.ImageUploadStatus.Uploading(
                        imageUploadStatus.file
                )
                is ImageUploadStatus.Failed -> ImageUploadTooltipView.ImageUploadStatus.Failed(
                        imageUploadStatus.file
                )
                is ImageUploadStatus.Complete -> ImageUploadTooltipView.ImageUploadStatus.Complete(
                        imageUploadStatus.file
                )
            }

            tooltipContainer.set(status)
        }
    }

    /**
     * The child screen is added only once, found by container id. Later openings reuse it.
     */
    private fun initImageUploadViewStateShown() {
        if (childFragmentManager.findFragmentById(R.id.upload_photo_screen) == null) {
            loadUploadPhotoScreenFragment()
        }

        // The auto-hide is cancelled, so the controls stay put while the panel is open.
        controlsContainer.removeCallbacks(hideControlRunnable)
        uploadImageContainer.slideY(0f)

        if (isCameraEnabled) {
            // Lifts the preview above the panel. For example, a 200 px container, a 600 px panel
            // and a 16 px top margin give 200 - 600 - 16 = -416.
            slidePublisherView(
                    translation = controlsContainer.height.toFloat() -
                                  uploadImageContainer.height.toFloat() -
                                  ((uploadImageContainer.layoutParams
                                          as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            )
        }
        // While the panel is open, a tap on the remote video only closes it. The Hidden branch
        // restores the normal handler.
        subscriberContainerView.setOnClickListener { hidePhotoUploadView() }
        hideTooltipContainer()

        SnowplowTracker.get().track(MeetingRoomPhotoViewOpened)
    }

    /**
     * Builds a child screen that POSTs meeting_id to the upload endpoint. Nothing is added when no
     * endpoint is set, but styleContainer still runs.
     */
    private fun loadUploadPhotoScreenFragment() {
        meetingRoomViewModel.photoUploadScreenEndpoint?.let { photoUploadScreenEndpoint ->
            ScreenFragment.create(
                    data = FlexFragmentData.Screen(
                            resource = FlexHttpCall(
                                    url = photoUploadScreenEndpoint,
                                    method = BaseHttpCall.Method.POST,
                                    body = JsonObject().apply {
                                        addProperty("meeting_id", meetingRoomViewModel.meetingId)
                                    }
                            )
                    )
            ).apply {
                // Routes picker start and end back to this fragment, so local video is paused
                // during picking.
                imagePickerListener = object : ImagePickerListener {
                    override fun onImagePickerStarted() = this@FlexMeetingRoomFragment.onImagePickerStarted()

                    override fun onImagePickerEnded() = this@FlexMeetingRoomFragment.onImagePickerEnded()
                }

                // Each upload callback becomes an ImageUploadStatus in the view model, which then
                // drives observeImageUploadStatus.
                imageUploadListener = object : ImageUploadListener {
                    override fun onUploading(file: File) = meetingRoomViewModel.setImageUploadStatus(
                            ImageUploadStatus.Uploading(file)
                    )

                    override fun onFailed(file: File) = meetingRoomViewModel.setImageUploadStatus(
                            ImageUploadStatus.Failed(file)
                    )

                    override fun onComplete(file: File) = meetingRoomViewModel.setImageUploadStatus(
                            ImageUploadStatus.Complete(file)
                    )
                }
            }.also { fragment ->
                childFragmentManager.beginTransaction().add(R.id.upload_photo_screen, fragment).commitAllowingStateLoss()
            }

            // Runs the add right away, so findFragmentById sees the child on the next opening and
            // no second copy is added.
            childFragmentManager.executePendingTransactions()
        }

        styleContainer()
    }

    private fun styleContainer() {
        // Rounds the header with a 12 dp radius converted to pixels and fills it white.
        uploadPhotoHeader.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Only the top corners are rounded
            cornerRadii = DpUtil.pxFromDp(uploadPhotoHeader.context, 12).toFloat().let { x ->
                floatArrayOf(x, x, x, x, 0f, 0f, 0f, 0f)
            }
            color = ColorStateList.valueOf(Color.WHITE)
        }

        // Uses a new AppFont built from the title's own context rather than the fragment's
        // appFont.
        uploadPhotoHeaderTitle.typeface = AppFont(context = uploadPhotoHeaderTitle.context).regular
        uploadPhotoHeaderTitle.text = language.getString("meeting_room_photo_upload_headline")
        // This close path passes true, so it is tracked.
        uploadPhotoHeaderClose.setOnClickListener { hidePhotoUploadView(true) }
    }

    /**
     * Local video comes back only if the user had the camera on. The Ended state lets the next
     * onPause pause video normally.
     */
    private fun onImagePickerEnded() {
        RemoteLog.i(TAG, "Ended image picker for meeting: ${meetingRoomViewModel.meetingId}")

        if (isCameraEnabled) {
            meetingRoomViewModel.enableLocalVideo()
        }
        meetingRoomViewModel.setImagePickerState(ImagePickerState.Ended)
    }

    /**
     * The Started state is what onPause checks to leave the call running while the picker covers
     * the screen. The toast tells the user the call is still ongoing.
     */
    private fun onImagePickerStarted() {
        if (isCameraEnabled) {
            meetingRoomViewModel.disableLocalVideo()
        }

        RemoteLog.i(TAG, "Started image picker for meeting: ${meetingRoomViewModel.meetingId}")
        context?.let { context ->
            Toast.makeText(
                    context,
                    language.getString(key = "meeting_room_android_toast_ongoing_call"),
                    Toast.LENGTH_LONG
            ).show()
        }
        meetingRoomViewModel.setImagePickerState(ImagePickerState.Started)
    }

    /**
     * Hides the action bar and subscribes before calling onVideoResumed, so no state emitted on
     * resume is missed.
     */
    private fun onResumeVideoMode() {
        flexViewModel?.hideActionBar()

        meetingRoomViewModel.videoMeetingState.observe(viewLifecycleOwner) {
            if (it != null) {
                logMeetingState(meetingState = it)
                // PublisherVideoSubscribed only hides the local spinner that onMeetingConnecting
                // showed. Unset is ignored.
                when (it) {
                    is MeetingState.Connecting -> onMeetingConnecting()
                    is MeetingState.Connected -> onMeetingConnected()
                    is MeetingState.ParticipantConnected -> onParticipantConnected()
                    is MeetingState.PublisherVideoSubscribed -> publisherViewSpinner.gone()
                    is MeetingState.ParticipantDisconnected -> onParticipantDisconnected()
                    is MeetingState.Disconnected -> finishMeeting()
                    is MeetingState.Reconnecting -> showReconnectingDialog()
                    is MeetingState.Reconnected -> hideReconnectingDialog()
                    is MeetingState.ClientError -> onMeetingClientError(it)
                    is MeetingState.IncomingAudioLevel -> onIncomingAudioLevelUpdated(it)
                    is MeetingState.OutgoingAudioLevel -> onOutgoingAudioLevelUpdated(it)
                    is MeetingState.Unset -> {}
                }
            }
        }

        meetingRoomViewModel.onVideoResumed()
    }

    /**
     * Audio level events are left out so only state transitions are logged. Client errors are
     * logged as warnings.
     */
    private fun logMeetingState(meetingState: MeetingState) {
        if (meetingState !is MeetingState.IncomingAudioLevel && meetingState !is MeetingState.OutgoingAudioLevel) {
            val message = "Video meeting state event: $meetingState"
            if (meetingState is MeetingState.ClientError) {
                RemoteLog.w(TAG, message)
            } else {
                RemoteLog.i(TAG, message)
            }
        }
    }

    /**
     * Maps the error type to its timeline event and sends the detail as code:description, for
     * example 1500:timeout for code 1500.
     */
    private fun onMeetingClientError(it: MeetingState.ClientError) {
        val timelineEvent = it.type.toTimelineEvent()
        meetingRoomViewModel.sendTimelineEvent(
                timelineEvent,
                "${it.code}:${it.description}"
        )
    }

    private fun onIncomingAudioLevelUpdated(audioLevel: MeetingState.IncomingAudioLevel) {
        animateSpeakingIndicator(
                subscriberSpeakingIndicator,
                subscriberSpeakingIndicatorContainer,
                audioLevel.value
        )
    }

    private fun onOutgoingAudioLevelUpdated(audioLevel: MeetingState.OutgoingAudioLevel) {
        animateSpeakingIndicator(
                publisherSpeakingIndicator,
                publisherSpeakingIndicatorContainer,
                audioLevel.value
        )
    }

    /**
     * Animates the bar from its current measured height to the container's height times the level
     * over 100 ms. For example, a 120 px container at level 0.5 targets 60 px. Each update sets
     * layoutParams again, which requests a new layout.
     */
    private fun animateSpeakingIndicator(view: View, container: View, audioLevel: Double) {
        val animator = ValueAnimator.ofInt(
                view.measuredHeight,
                (container.measuredHeight * audioLevel).toInt()
        )
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = value
            view.layoutParams = layoutParams
        }
        animator.duration = 100
        animator.start()
    }

    /**
     * Polling is no longer needed once connected. Control visibility comes from config, except the
     * camera switch, which is always shown from here on.
     */
    private fun onMeetingConnected() {
        meetingRoomViewModel.stopPollingMeetingState()
        val videoConfig = meetingRoomViewModel.videoControlsConfig
        minimizeBtn.setVisibleElseGone(videoConfig.minimizeEnabled)
        toggleMuteBtn.setVisibleElseGone(videoConfig.toggleAudioEnabled)
        toggleVideoBtn.setVisibleElseGone(videoConfig.toggleVideoEnabled)
        hangUpBtn.setVisibleElseGone(videoConfig.hangupEnabled)
        switchCameraBtn.visibility = View.VISIBLE

        // Both the renderer and the view may be absent; the safe calls skip them then. The fill
        // style crops the video to cover the container.
        meetingRoomViewModel.publisherRenderer?.apply {
            setStyle(
                    BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL
            )
        }

        meetingRoomViewModel.publisherView?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * The dialog cannot be cancelled by the user and is closed only by Reconnected or by
     * finishMeeting.
     */
    private fun showReconnectingDialog() {
        RemoteLog.w(TAG, "Showing reconnecting dialog due to internet issues")
        if (reconnectingDialog == null) {
            val dialogView =
                    View.inflate(requireContext(), R.layout.bad_connection_dialog_layout, null)

            dialogView.findViewById<TextView>(R.id.bad_connection_dialog_title).text =
                    language.getString("reconnection_dialog_title")
            dialogView.findViewById<TextView>(R.id.bad_connection_dialog_description).text =
                    language.getString("stream_error_msg")

            reconnectingDialog = AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setView(dialogView)
                .create()
        }

        reconnectingDialog?.show()
    }

    /**
     * The dialog is dismissed but kept, so the next reconnect shows the same instance again.
     */
    private fun hideReconnectingDialog() {
        reconnectingDialog?.let {
            RemoteLog.i(TAG, "Hiding reconnecting dialog, connections has been restored")
            it.dismiss()
        }
    }

    /**
     * Clears the video area and starts polling the meeting state. Polling stops again on Connected
     * or in finishMeeting.
     */
    private fun onParticipantDisconnected() {
        hideVideo()
        meetingRoomViewModel.startPollingMeetingState()
    }

    /**
     * Hides the remote spinner and sets the remote renderer to fill, like the publisher's.
     */
    private fun onParticipantConnected() {
        meetingRoomViewModel.sendTimelineEvent(MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_REMOTE_STREAM_CONNECTED)
        subscriberViewSpinner.gone()
        meetingRoomViewModel.subscriberRenderer?.apply {
            setStyle(
                    BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL
            )
        }
    }

    /**
     * Shows both spinners; each is hidden by its own later event.
     */
    private fun onMeetingConnecting() {
        meetingRoomViewModel.sendTimelineEvent(MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CONNECTING)
        subscriberViewSpinner.visible()
        publisherViewSpinner.visible()
    }

    /**
     * Uses an explicit intent. Without a context, the call does nothing.
     */
    private fun startVideoMeetingForegroundService() {
        RemoteLog.i(TAG, "Start video meeting foreground service")
        context?.startService(Intent(context, VideoMeetingService::class.java))
    }

    private fun stopVideoMeetingForegroundService() {
        RemoteLog.i(TAG, "Stop video meeting foreground service")
        context?.stopService(Intent(context, VideoMeetingService::class.java))
    }

    /**
     * Moves the preview and its speaking indicator together so the indicator stays aligned with
     * the video.
     */
    private fun slidePublisherView(translation: Float) {
        publisherContainerView.slideY(translation)
        publisherSpeakingIndicatorContainer.slideY(translation)
    }

    /**
     * Stores the flag first, because all three helpers read it.
     */
    private fun setMicEnabled(value: Boolean) {
        isMicEnabled = value
        updateControlsMessage()
        movePublisherView()
        updateMicUI()
    }

    /**
     * Same order as setMicEnabled, with the camera button and preview visibility updated last.
     */
    private fun setCameraEnabled(value: Boolean) {
        isCameraEnabled = value
        updateControlsMessage()
        movePublisherView()
        updateCameraUI()
    }

    companion object {
        /**
         * The arguments are written with the MeetingRoom TypeToken that args reads them with.
         */
        fun create(data: FlexFragmentData.MeetingRoom) = FlexMeetingRoomFragment().apply {
            arguments = Bundle().apply {
                val type: Type = object : TypeToken<FlexFragmentData.MeetingRoom>() {}.type
                putString("fragment_params", GsonInstance.default.toJson(data, type))
            }
        }
    }
}
