package se.caldevio.android.kotlin.meeting.calling.ui

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibrationEffect
import android.util.DisplayMetrics
import android.view.WindowManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.DoctorCallingLayoutBinding
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.activity.HeartBeatActivity
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dialog.PermissionDeniedDialogFragment
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.isScreenLocked
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.meeting.api.MeetingRoomTimelineAPI
import se.caldevio.android.kotlin.meeting.calling.CallingManager
import se.caldevio.android.kotlin.meeting.calling.event.CallingEvent
import se.caldevio.android.kotlin.meeting.calling.model.DoctorCallingModel
import se.caldevio.android.kotlin.meeting.poller.MeetingPoller
import se.caldevio.android.kotlin.storage.SharedPrefs
import se.caldevio.android.kotlin.tracker.CoreFunnelCallReceived
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.tracker.SnowplowTrackerContext
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.PermissionsManager.Permission.BLUETOOTH_CONNECT
import se.caldevio.android.kotlin.util.PermissionsManager.Permission.VIDEO_MEETING_ALL
import se.caldevio.android.kotlin.util.PermissionsManager.Permission.VIDEO_MEETING_REQUIRED
import se.caldevio.android.kotlin.util.PermissionsManager.PermissionResult
import se.caldevio.android.kotlin.util.UserUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

class DoctorCallingActivity : HeartBeatActivity(), SimpleDialogFragment.Listener {

    private val sharedPrefs: SharedPrefs by lazy { AppManager.get().sharedPreferencesPrivateStorage }
    private val permissionsManager: PermissionsManager by inject()
    override var isUserIdleStateImportant = false

    companion object {

        private const val TAG = "DoctorCallingActivity"
        private const val TAG_DIALOG_ERROR = "e"

        private var pendingMeetingId: String? = null
        private var missingPermissionArg = "missingPermissionArg"

        @JvmStatic
        fun getIntent(context: Context, meetingId: String, name: String?, requestPermissions: Boolean?, tagFrom: String): Intent {
            RemoteLog.i(TAG, "Doctor calling, starting from $tagFrom")
            return Intent(context, DoctorCallingActivity::class.java).putExtra("meetingId", meetingId)
                    .putExtra("name", name)
                    .putExtra(missingPermissionArg, requestPermissions)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        fun lock(meetingId: String): Boolean {
            if (meetingId == pendingMeetingId) {
                return false
            }

            pendingMeetingId = meetingId
            return true
        }
    }

    private lateinit var binding: DoctorCallingLayoutBinding

    internal lateinit var meetingId: String
    private lateinit var name: String
    private var screenSmallerThan640dp = false

    private var mp: MediaPlayer? = null
    private var vib: Vibrator? = null

    private var stopCallingDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DoctorCallingLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.doctorCallingBackground.background = dynamicDrawable.circularPrimaryGradient()

        if (intent == null) {
            RemoteLog.e(TAG, "Intent is null when trying to start calling screen")
            finish()
            return
        }

        meetingId = intent.getStringExtra("meetingId")
                ?: run {
                    RemoteLog.e(TAG, "Meeting id is null when trying to start calling screen")
                    finish()
                    return
                }

        name = intent.getStringExtra("name") ?: run {
            RemoteLog.w(TAG, "Doctor's name is null when trying to start calling screen")
            ""
        }

        if (intent.getBooleanExtra(missingPermissionArg, false)) {
            RemoteLog.i(TAG, "Requesting missing permissions needed for video meeting")
            permissionsManager.requestPermissions(this, VIDEO_MEETING_ALL) {
                when (it) {
                    PermissionResult.GRANTED -> checkDoctorCalling()
                    PermissionResult.DENIED -> {
                        RemoteLog.w(TAG, "Some or all the video meeting permissions were denied")
                        PermissionDeniedDialogFragment.show(supportFragmentManager)
                    }
                    PermissionResult.TIMEOUT -> {
                    }
                }
            }
        }

        window.statusBarColor = ColorReference.primaryPress

        // show the screen on top of the lock screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }

        setTypeFace()

        // stop ringing after 20s
        ScheduledThreadPoolExecutor(1).schedule({
            stopRinging()
        }, 20, TimeUnit.SECONDS)

        setupViewForSmallerScreenSizes()
    }

    private fun checkDoctorCalling() {
        CallingManager.get().getState(meetingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDoctorCallingModel, {
                    RemoteLog.e(TAG, "Could not get calling manager state")
                })
    }

    private fun setupViewForSmallerScreenSizes() {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics

        if (displayMetrics.heightPixels / displayMetrics.density < 640) {
            RemoteLog.i(TAG, "Smaller screen size, updating call screen ui")
            screenSmallerThan640dp = true

            binding.callTitle.gone()
        }
    }

    private fun setTypeFace() {
        binding.callTitle.typeface = appFont.bold
        binding.doctorName.typeface = appFont.bold
        binding.doctorTitle.typeface = appFont.regular
        binding.answerBtnTxt.typeface = appFont.bold
        binding.declineBtnTxt.typeface = appFont.regular
    }

    private fun startRinging() {
        RemoteLog.i(TAG, "Doctor calling, start ringing")
        try {
            mp = MediaPlayer.create(KryApplication.appContext, R.raw.ringtone)
            mp?.let { mp ->
                mp.isLooping = true
                mp.start()
                mp.setOnErrorListener { _, _, _ ->
                    // MediaPlayer error occurred, drop the reference to it
                    this@DoctorCallingActivity.mp = null
                    true
                }
            }
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vib = vibrator
            val pattern: LongArray = longArrayOf(0, 1500, 1500)
            val repeat = 1
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
        } catch (e: Exception) {
            RemoteLog.w(TAG, "Failed to start ringing", e)
        }
    }

    private fun stopRinging() {
        RemoteLog.i(TAG, "Attempting to stop ringing")
        try {
            mp?.stop()
            vib?.cancel()
        } catch (e: Exception) {
            RemoteLog.e(TAG, "Failed to stop ringing", e)
        }
    }

    override fun onResume() {
        subscribeToStopCallingEvents()

        checkDoctorCalling()
        startRinging()

        super.onResume()
    }

    override fun onPause() {
        stopRinging()
        mp?.release()

        mp = null
        stopCallingDisposable?.dispose()

        super.onPause()
    }

    private fun subscribeToStopCallingEvents() {
        stopCallingDisposable = CallingManager.get().stopCallingSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onStopCalling()
                }, {
                    RemoteLog.e(TAG, "Could not get stop calling events")
                })
    }

    private fun onDoctorCallingModel(model: DoctorCallingModel) {
        val meetingInfo = model.meetingInfo
        SnowplowTrackerContext.set(SnowplowTrackerContext.MeetingContext(model.meetingId, UserUtil.getKryId(), meetingInfo?.doctor?.id))
        SnowplowTracker.get().track(CoreFunnelCallReceived)

        when (model.state) {
            CallingEvent.State.READY -> {
                addSignInEventToMeetingTimeline()
                addScreenPresentedEventToMeetingTimeline(true)
                setupAnswerButton(true)
                setupDeclineButton()
                setupDoctorImage(true, model.meetingInfo?.doctor?.doctorImage)
                setupTitles(model.meetingInfo?.callerTitle, model.meetingInfo?.callingTitle, model.meetingInfo?.callerSubtitle)
                showLoading(false)
                prepareView()
            }
            CallingEvent.State.LOGGING_IN -> {
                stopRinging()
            }
            CallingEvent.State.ERROR -> {
                addSignInEventToMeetingTimeline()
                showLoading(false)
                displayError()
            }
            CallingEvent.State.NO_SESSION -> {
                setupAnswerButton(false)
                setupDeclineButton()
                sendSignInFailEventIfNeeded()
                addScreenPresentedEventToMeetingTimeline(false)
                setupDoctorImage(false)
                showLoading(false)
                prepareView()
            }
            CallingEvent.State.LOADING -> showLoading(true)
            else -> { } // just ignore
        }
    }

    private fun sendSignInFailEventIfNeeded() {
        sharedPrefs.getString(DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID)?.let { ongoingSignInMeetingId ->
            if (ongoingSignInMeetingId == meetingId) {
                MeetingRoomTimelineAPI.createEvent(meetingId, MeetingRoomTimelineAPI.Event.PATIENT_SIGN_IN_FAILED)
            }
        }
    }

    private fun setupTitles(callerTitle: String?, callingTitle: String?, callerSubtitle: String?) {
        binding.doctorName.text = callerTitle
        // On small screens the call title is hidden, so the calling title is shown in the smaller second title instead
        binding.doctorTitle.text = when {
            screenSmallerThan640dp -> {
                callingTitle
            }
            else -> {
                callerSubtitle
            }
        }
        binding.callTitle.text = callingTitle
    }

    private fun setupDoctorImage(isSessionPresent: Boolean, doctorImage: String? = null) {
        if (isSessionPresent) {
            ImageUtil.setImageFromURL(
                    binding.doctorImage,
                    R.drawable.placeholder_doctor,
                    doctorImage,
                    R.drawable.black_circle_alpha_10
            ) {}
        } else {
            ImageUtil.setRoundedImageFromResource(binding.doctorImage, R.drawable.placeholder_doctor)
        }
    }

    private fun setupAnswerButton(isSessionPresent: Boolean) {
        val isScreenLocked = context.isScreenLocked()
        binding.answerBtnTxt.text = when {
            isScreenLocked -> {
                language.getString("call_screen_unlock_and_answer")
            }
            isSessionPresent -> {
                language.getString("answer")
            }
            else -> {
                language.getString("login_and_answer")
            }
        }

        binding.answerBtn.apply {
            setOnClickListener { onAnswerCallButtonClick(isSessionPresent) }
            contentDescription = binding.answerBtnTxt.text
            defineAccessibilityRoleAsButton()
        }
    }

    private fun onAnswerCallButtonClick(isSessionPresent: Boolean) {
        RemoteLog.i(TAG, "Answer call button clicked")
        if (isSessionPresent) {
            if (context.isScreenLocked()) {
                RemoteLog.i(TAG, "Screen locked when user answered call for meeting: $meetingId")
                unlockScreen(onSuccess = {
                    onCallAnswer()
                }, onFailure = {
                    onCallAnswer()
                })
            } else {
                onCallAnswer()
            }
            return
        }

        RemoteLog.i(TAG, "Answer call button clicked but there is no session")

        if (context.isScreenLocked()) {
            RemoteLog.i(TAG, "Screen locked when user answered call for meeting: $meetingId")
            unlockScreen(onSuccess = {
                login()
            }, onFailure = {
                RemoteLog.i(TAG, "Failed/Cancelled screen unlock for meeting: $meetingId")
                login()
            })
        } else {
            login()
        }
    }

    private fun unlockScreen(onSuccess: () -> Unit, onFailure: () -> Unit) {
        (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
            override fun onDismissSucceeded() {
                onSuccess()
                super.onDismissSucceeded()
            }

            override fun onDismissCancelled() {
                RemoteLog.i(TAG, "Screen lock dismiss cancelled for meeting: $meetingId")
                super.onDismissCancelled()
            }

            override fun onDismissError() {
                RemoteLog.i(TAG, "Failed to dismiss screen lock for meeting: $meetingId")
                onFailure()
                super.onDismissError()
            }
        }) ?: run {
            RemoteLog.i(TAG, "Failed to get keyguard manager for meeting: $meetingId")
            onFailure()
        }
    }

    private fun setupDeclineButton() {
        binding.declineBtnTxt.text = language.getString("call_screen_decline")

        binding.declineBtn.apply {
            setOnClickListener { onDeclineCallButtonClick() }
            contentDescription = binding.declineBtnTxt.text
            defineAccessibilityRoleAsButton()
        }
    }

    private fun onDeclineCallButtonClick() {
        RemoteLog.i(TAG, "Decline call button clicked")
        MeetingRoomTimelineAPI.createEvent(meetingId, MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CALL_DECLINED)
        CallingManager.get().declineMeeting(meetingId)
        MeetingPoller.get().stopTimer()
        finish()
    }

    private fun addScreenPresentedEventToMeetingTimeline(isUserLoggedIn: Boolean) {
        MeetingRoomTimelineAPI.createEvent(meetingId, MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CALL_SCREEN_PRESENTED, if (isUserLoggedIn) "UserIsLoggedIn" else "UserIsLoggedOut")
    }

    private fun addSignInEventToMeetingTimeline() {
        sharedPrefs.getString(DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID)?.let { ongoingSignInMeetingId ->
            if (ongoingSignInMeetingId == meetingId) {
                MeetingRoomTimelineAPI.createEvent(ongoingSignInMeetingId, MeetingRoomTimelineAPI.Event.PATIENT_SIGN_IN_SUCCEEDED)
            }
            sharedPrefs.delete(DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID)
        }
    }

    private fun onCallAnswer() {
        MeetingRoomTimelineAPI.createEvent(meetingId, MeetingRoomTimelineAPI.Event.VIDEO_PATIENT_CALL_ANSWERED)
        requestPermissions {
            if (it) {
                startMeeting()
            } else {
                RemoteLog.e(TAG, "Meeting couldn't start because necessary permissions weren't granted")
            }
        }
    }

    private fun onStopCalling() {
        pendingMeetingId = null
        finish()
    }

    private fun clearState() {
        CallingManager.get().clearState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDoctorCallingModel, {
                    RemoteLog.e(TAG, "Clear state did not work")
                })
    }

    private fun prepareView() {
        binding.doctorName.text = name
        binding.content.visible()
    }

    private fun showLoading(show: Boolean) {
        if (show) binding.callingProgress.visible() else binding.callingProgress.gone()
    }

    private fun displayError() {
        RemoteLog.i(TAG, "Displaying error to user")
        val errorText = language.getString("error")
        if (errorText.isEmpty()) {
            // Default error.
            SimpleDialogFragment.show(
                    supportFragmentManager,
                    TAG_DIALOG_ERROR,
                    getString(R.string.no_connection_title),
                    getString(R.string.no_connection_msg),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel)
            )
        } else {
            SimpleDialogFragment.show(
                    supportFragmentManager,
                    TAG_DIALOG_ERROR,
                    errorText,
                    language.getString("failed_loading_data"),
                    language.getString("try_again"),
                    language.getString("cancel")
            )
        }
    }

    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        when (tag) {
            TAG_DIALOG_ERROR -> {
                when (positive) {
                    true -> checkDoctorCalling()
                    false -> finish()
                }
            }
        }
    }

    private fun login() {
        MeetingRoomTimelineAPI.createEvent(meetingId, MeetingRoomTimelineAPI.Event.PATIENT_SIGNS_IN)
        sharedPrefs.put(DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID, meetingId)
        CallingManager.get().login(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDoctorCallingModel, {
                    RemoteLog.e(TAG, "Login did not work")
                })
    }

    private fun requestPermissions(callback: (Boolean) -> Unit) {
        RemoteLog.i(TAG, "Checking permissions again before starting the meeting")
        permissionsManager.requestPermissions(this, VIDEO_MEETING_REQUIRED) {
            when (it) {
                PermissionResult.GRANTED -> requestBluetoothPermissionIfNeeded { callback(it) }
                PermissionResult.DENIED -> {
                    RemoteLog.w(TAG, "Video meeting required permissions denied")
                    PermissionDeniedDialogFragment.show(supportFragmentManager)
                    callback(false)
                }
                PermissionResult.TIMEOUT -> {
                    RemoteLog.e(TAG, "Request for video meeting required permission timed out")
                    callback(false)
                }
            }
        }
    }

    private fun requestBluetoothPermissionIfNeeded(callback: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (permissionsManager.isMissingPermissions(this, BLUETOOTH_CONNECT)) {
                stopRinging()
                AlertDialog.Builder(this)
                    .setTitle(language.getString("android_bluetooth_connect_permission_dialog_title"))
                    .setMessage(language.getString("android_bluetooth_connect_permission_dialog_message"))
                    .setPositiveButton(language.getString("yes")) { _, _ ->
                        permissionsManager.requestPermissions(this, BLUETOOTH_CONNECT) {
                            when (it) {
                                PermissionResult.GRANTED -> callback(true)
                                PermissionResult.DENIED -> {
                                    RemoteLog.i(TAG, "Bluetooth connect permission denied")
                                    PermissionDeniedDialogFragment.show(supportFragmentManager)
                                    callback(false)
                                }
                                PermissionResult.TIMEOUT -> {
                                    RemoteLog.i(TAG, "Bluetooth connect permission timed out")
                                    callback(false)
                                }
                            }
                        }
                    }
                    .setNegativeButton(language.getString("no"))  { _, _ ->
                        RemoteLog.i(TAG, "Bluetooth connect permission skipped")
                        callback(true)
                    }
                    .show()
                return
            }
        }
        callback(true)
    }

    private fun startMeeting() {
        RemoteLog.i(TAG, "Starting meeting")
        val fca = FlexHttpCall(appConfigManager.config.meetingRoomUrl, BaseHttpCall.Method.POST).appendingQuery("meeting_id=$meetingId&is_video_call_ongoing=true")
        val args = FlexActivity.Args(fca)
        val intent = Intent(context, FlexActivity::class.java).apply {
            putExtra("VIEW_PARAMS", GsonInstance.default.toJson(args))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
        finish()
        clearState()
        pendingMeetingId = null
        // As an answer from the notification does, so that the poller does not ring again over the room.
        MeetingPoller.get().stopTimer()
        finish()
    }

    override fun onBackPressed() {
        // Not allowed to go back from here!
    }
}

/**
 * The value repeats the constant's name, so both read alike at call sites.
 */
const val DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID = "DOCTOR_CALLING_ACTIVITY_ONGOING_SING_IN_MEETING_ID"
