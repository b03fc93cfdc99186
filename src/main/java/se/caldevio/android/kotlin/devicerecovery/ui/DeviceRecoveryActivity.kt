/*
 * Shows the device-recovery waiting room and drives it from the status held in the
 * DeviceRecoveryManager singleton. Depending on the status, it sets the main button, icon and
 * texts, and the button either starts the Ixsafen document-and-face capture, opens an email to
 * support, or relaunches the app. The companion intent() packs the recovery state, token,
 * applicant id, device register and submit endpoint as extras, and onCreate unpacks them into
 * fields. Between onResume and onPause the activity listens to the manager's loading, state and
 * completion subjects. While the status is PENDING, a Timer polls for fresh state. When capture
 * completes, uploadDeviceRecovery picks one of three submit calls, and a successful submission
 * sets the status to PENDING.
 */
package se.caldevio.android.kotlin.devicerecovery.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.ixsafen.android.sdk.capture.ExitCode
import com.ixsafen.android.sdk.capture.Ixsafen
import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.IxsafenFactory
import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.android.sdk.capture.model.NFCOptions
import com.ixsafen.android.sdk.capture.ui.options.FlowStep
import com.ixsafen.android.sdk.capture.upload.Captures

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale
import java.util.Timer

import se.caldevio.android.R
import se.caldevio.android.databinding.ActivityDeviceRecoveryBinding
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.devicerecovery.DeviceRecoveryManager
import se.caldevio.android.kotlin.devicerecovery.DeviceRegister
import se.caldevio.android.kotlin.devicerecovery.event.DeviceRecoverySubmissionCompleted
import se.caldevio.android.kotlin.devicerecovery.event.DeviceRecoverySubmissionCompletedSuccessfully
import se.caldevio.android.kotlin.devicerecovery.event.DeviceRecoverySubmissionCompletedWithError
import se.caldevio.android.kotlin.devicerecovery.model.DeviceRecoveryWaitingState
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.tracker.RecoveryRequestRecoveryCompleted
import se.caldevio.android.kotlin.tracker.RecoveryRequestRecoveryStarted
import se.caldevio.android.kotlin.tracker.RecoveryRequestRecoveryStatusViewed
import se.caldevio.android.kotlin.tracker.RecoveryRequestSupportContacted
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.tracker.StructuredEvent
import se.caldevio.android.kotlin.util.AlertUtil
import se.caldevio.android.kotlin.util.nullOrEmpty

/**
 * Acts as its own click listener, capture result listener and dialog listener, so every callback
 * lands in this instance and reads the same fields.
 */
class DeviceRecoveryActivity : BaseActivity(), View.OnClickListener, Ixsafen.IxsafenResultListener, SimpleDialogFragment.Listener {
    private lateinit var binding: ActivityDeviceRecoveryBinding

    /**
     * Created in onResume and disposed in onPause, so manager updates reach the views only while
     * the activity is in the foreground.
     */
    private var loadingStateDisposable: Disposable? = null
    private var deviceRecoveryStateDisposable: Disposable? = null
    private var deviceRecoveryCompletedDisposable: Disposable? = null

    /**
     * Non-null exactly while polling runs; pollForState uses it as the guard that keeps at most
     * one timer alive.
     */
    private var pollingTimer: Timer? = null

    /**
     * These values come from intent extras and stay null when the extra is absent.
     */
    private var ixsafenToken: String? = null
    private var ixsafenApplicantId: String? = null
    private var deviceRegister: DeviceRegister? = null
    private var submitEndpoint: String? = null
    /**
     * Set only by launchIxsafen; onActivityResult hands the capture result to this same client.
     */
    private var ixsafenClient: Ixsafen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceRecoveryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.hasExtra(ARG_DEVICE_RECOVERY_STATE)) {
            // The extra replaces the manager-wide state before the first setupUI; without it the
            // screen shows whatever state the manager already holds.
            DeviceRecoveryManager.get().deviceRecoveryState = intent.getParcelableExtra(ARG_DEVICE_RECOVERY_STATE)!!
        }

        if (intent.hasExtra(ARG_IXSAFEN_TOKEN)) {
            ixsafenToken = intent.getStringExtra(ARG_IXSAFEN_TOKEN)
        }

        if (intent.hasExtra(ARG_IXSAFEN_APPLICANT_ID)) {
            ixsafenApplicantId = intent.getStringExtra(ARG_IXSAFEN_APPLICANT_ID)
        }

        if (intent.hasExtra(ARG_DEVICE_REGISTER)) {
            deviceRegister = intent.getParcelableExtra(ARG_DEVICE_REGISTER)
        }

        if (intent.hasExtra(ARG_IXSAFEN_SUBMIT_ENDPOINT)) {
            submitEndpoint = intent.getStringExtra(ARG_IXSAFEN_SUBMIT_ENDPOINT)
        }

        // This may start polling on PENDING; the second setupUI in onResume then hits the timer
        // guard instead of creating another timer.
        setupUI(DeviceRecoveryManager.get().deviceRecoveryState)

        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)

        binding.mainButton.also {
            it.setOnClickListener(this)
            it.typeface = appFont.bold
            it.applyCustomStyle(KryButtonStyle.Next)
        }
    }

    /**
     * Subscribes first, so state changes arriving from here on redraw the screen, then tracks a
     * status-viewed event and redraws.
     */
    override fun onResume() {
        super.onResume()

        subscribeToLoadingStateUpdates()
        subscribeToDeviceRecoveryStateUpdates()
        subscribeToDeviceRecoveryCompletedUpdates()

        with(DeviceRecoveryManager.get().deviceRecoveryState.status) {
            when (this) {
                // Only the three decided or waiting states are tracked, with the lowercased enum
                // name, e.g. PENDING becomes "pending"; NONE falls to else and tracks nothing.
                DeviceRecoveryWaitingState.Status.PENDING,
                DeviceRecoveryWaitingState.Status.APPROVED,
                DeviceRecoveryWaitingState.Status.DENIED ->
                    SnowplowTracker.get().track(RecoveryRequestRecoveryStatusViewed(this.name.lowercase(Locale.getDefault())))
                else -> {}
            }
        }

        // Brings the screen in line with any state change made while paused and restarts polling
        // if the status is PENDING.
        setupUI(DeviceRecoveryManager.get().deviceRecoveryState)
    }

    override fun onPause() {
        super.onPause()
        loadingStateDisposable?.dispose()
        deviceRecoveryStateDisposable?.dispose()
        deviceRecoveryCompletedDisposable?.dispose()
        // setupUI in onResume starts polling again while PENDING.
        pollForState(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_IXSAFEN) {
            // The client calls back userCompleted, onError or userExited on this activity. If
            // launchIxsafen did not create a client in this instance, the result is ignored.
            ixsafenClient?.handleActivityResult(resultCode, data, this)
        } else {
            // Results with any other request code go to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only the main button is handled; clicks from any other view are ignored.
     */
    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        when (view) {
            binding.mainButton -> {
                mainButtonClicked()
            }
        }
    }

    /**
     * Positive retries the upload with the same stored token, applicant id, register and endpoint;
     * negative just removes the loading overlay.
     */
    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        if (tag == TAG_UPLOAD_DEVICE_RECOVERY) {
            if (positive) {
                uploadDeviceRecovery()
            } else {
                showLoading(false)
            }
        }
    }

    override fun onError(exception: IxsafenException) {
    }

    /**
     * The captures argument is unused; the upload relies only on the values stored from the
     * intent.
     */
    override fun userCompleted(captures: Captures) {
        uploadDeviceRecovery()
    }

    override fun userExited(exitCode: ExitCode) {
    }

    /**
     * The overlay and the button's enabled flag always change together, so the button cannot be
     * pressed while loading shows.
     */
    private fun showLoading(should: Boolean) {
        if (should) {
            binding.loadingScreen.visibility = View.VISIBLE
            binding.mainButton.isEnabled = false
        } else {
            binding.loadingScreen.visibility = View.GONE
            binding.mainButton.isEnabled = true
        }
    }

    private fun subscribeToLoadingStateUpdates() {
        // Switching to the main thread is needed because the handler touches views. An error ends
        // this stream under RxJava rules, so no further loading updates arrive until the next
        // onResume subscribes again.
        loadingStateDisposable = DeviceRecoveryManager.get().loadingStateSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onDeviceRecoveryManagerLoadingState) {
                RemoteLog.e(TAG, "Could not get loading state update", it)
            }
    }

    private fun subscribeToDeviceRecoveryStateUpdates() {
        // Every emitted state is passed straight to setupUI, which redraws the screen and starts
        // or stops polling.
        deviceRecoveryStateDisposable = DeviceRecoveryManager.get().deviceRecoveryStateSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::setupUI) {
                RemoteLog.e(TAG, "Could not get device recovery state update", it)
            }
    }

    private fun subscribeToDeviceRecoveryCompletedUpdates() {
        // Each completion event turns off loading and either moves the status to PENDING or shows
        // the retry dialog.
        deviceRecoveryCompletedDisposable = DeviceRecoveryManager.get().deviceRecoveryCompletedSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onDeviceRecoverySubmissionCompleted) {
                RemoteLog.e(TAG, "Could not get device recovery state update", it)
            }
    }

    /**
     * The action follows the current status: PENDING and DENIED mail support with "pending" or
     * "refused", APPROVED tracks completion and relaunches, and NONE starts capture.
     */
    private fun mainButtonClicked() {
        when (DeviceRecoveryManager.get().deviceRecoveryState.status) {
            DeviceRecoveryWaitingState.Status.PENDING -> {
                contactSupport(RecoveryRequestSupportContacted("pending"))
            }
            DeviceRecoveryWaitingState.Status.APPROVED -> {
                SnowplowTracker.get().track(RecoveryRequestRecoveryCompleted)
                AppManager.get().relaunch(true)
            }
            DeviceRecoveryWaitingState.Status.DENIED -> {
                contactSupport(RecoveryRequestSupportContacted("refused"))
            }
            DeviceRecoveryWaitingState.Status.NONE -> {
                launchIxsafen()
            }
        }
    }

    /**
     * Besides setting the texts and icon, this is the single place that starts or stops polling:
     * only PENDING starts it, and every other status stops it.
     */
    private fun setupUI(deviceRecoveryState: DeviceRecoveryWaitingState) {
        when (deviceRecoveryState.status) {
            DeviceRecoveryWaitingState.Status.PENDING -> {
                pollForState(true)
                // PENDING and DENIED share the primary background and the contact-support text,
                // because both button actions mail support.
                binding.mainButton.background = dynamicDrawable.primaryButtonBg()
                binding.mainButton.text = language.getString("device_recovery_waiting_room_contact_button")
                binding.imageInfoView.setup(
                    R.drawable.clock_icon,
                    language.getString("device_recovery_waiting_room_pending_title"),
                    language.getString("device_recovery_waiting_room_pending_message")
                )
            }
            DeviceRecoveryWaitingState.Status.APPROVED -> {
                pollForState(false)
                binding.mainButton.background = dynamicDrawable.nextButtonBg()
                binding.mainButton.text = language.getString("ixsafen_verified_action")
                binding.imageInfoView.setup(
                    R.drawable.check_icon,
                    language.getString("device_recovery_waiting_room_approved_title"),
                    language.getString("device_recovery_waiting_room_approved_message")
                )
            }
            DeviceRecoveryWaitingState.Status.DENIED -> {
                pollForState(false)
                binding.mainButton.background = dynamicDrawable.primaryButtonBg()
                binding.mainButton.text = language.getString("device_recovery_waiting_room_contact_button")
                binding.imageInfoView.setup(
                    R.drawable.sad_face_icon,
                    language.getString("device_recovery_waiting_room_denied_title"),
                    language.getString("device_recovery_waiting_room_denied_message")
                )
            }
            DeviceRecoveryWaitingState.Status.NONE -> {
                pollForState(false)
                binding.mainButton.background = dynamicDrawable.nextButtonBg()
                binding.mainButton.text = language.getString("device_recovery_waiting_room_signin_button")
                binding.imageInfoView.setup(
                    R.drawable.mini_id_card,
                    language.getString("device_recovery_ixsafen_verify_title"),
                    language.getString("device_recovery_ixsafen_verify_info")
                )
            }
        }
    }

    private fun contactSupport(eventToTrack: StructuredEvent) {
        // Both the address and the subject are taken from localized strings and put into a mailto
        // URI.
        val supportEmail = Uri.parse(
            "mailto:${language.getString("support_email")}?subject=${language.getString("support_subject")}"
        )

        // The event is tracked before the launch, so it is recorded even when no email app exists.
        SnowplowTracker.get().track(eventToTrack)

        try {
            Intent(Intent.ACTION_VIEW).also {
                it.data = supportEmail
                startActivity(it)
            }
        } catch (e: ActivityNotFoundException) {
            // Without an app that handles the mailto URI, startActivity throws, and an alert is
            // shown instead.
            AlertUtil.displayAlert(this, language.getString("error"), language.getString("no_email_client_found"))
        }
    }

    private fun launchIxsafen() {
        // Without a token the button does nothing, because no capture can be configured.
        ixsafenToken?.let {
            SnowplowTracker.get().track(RecoveryRequestRecoveryStarted)

            // A new client is created for each launch and kept, so onActivityResult can route the
            // result to it.
            ixsafenClient = IxsafenFactory.create(this).client
            // The flow runs document capture, then face capture, with NFC reading disabled.
            val customFlow = arrayOf(FlowStep.CAPTURE_DOCUMENT, FlowStep.CAPTURE_FACE)

            val config = IxsafenConfig.builder(this)
                .withSDKToken(it)
                .withCustomFlow(customFlow)
                .withNFC(NFCOptions.Disabled)
                .build()
            ixsafenClient?.startActivityForResult(this, REQUEST_IXSAFEN, config)
        }
    }

    private fun onDeviceRecoveryManagerLoadingState(loadingState: DeviceRecoveryManager.LoadingState) {
        when (loadingState) {
            DeviceRecoveryManager.LoadingState.LOADING -> {
                showLoading(true)
            }
            DeviceRecoveryManager.LoadingState.IDLE -> {
                showLoading(false)
            }
        }
    }

    /**
     * Several error events can arrive in a row; the tag check stops a second retry dialog from
     * stacking on one already shown.
     */
    private fun onDeviceRecoverySubmissionCompletedWithError() {
        if (supportFragmentManager.findFragmentByTag(TAG_UPLOAD_DEVICE_RECOVERY) != null) {
            return
        }

        SimpleDialogFragment.show(
            supportFragmentManager,
            TAG_UPLOAD_DEVICE_RECOVERY,
            language.getString("error"),
            language.getString("no_connection_message"),
            language.getString("try_again"),
            language.getString("cancel")
        )
    }

    private fun onDeviceRecoverySubmissionCompleted(
        event: DeviceRecoverySubmissionCompleted
    ) {
        // Turn loading off
        onDeviceRecoveryManagerLoadingState(DeviceRecoveryManager.LoadingState.IDLE)
        when (event) {
            is DeviceRecoverySubmissionCompletedSuccessfully -> {
                // A successful submission moves the status to PENDING with a null second argument;
                // the user then waits for a decision.
                DeviceRecoveryManager.get().deviceRecoveryState =
                    DeviceRecoveryWaitingState(DeviceRecoveryWaitingState.Status.PENDING, null)
            }
            is DeviceRecoverySubmissionCompletedWithError -> {
                onDeviceRecoverySubmissionCompletedWithError()
            }
        }
    }

    /**
     * Both the applicant id and the token must be set, or nothing is submitted. The call depends
     * on the extras: endpoint and register go to submitUntrustedDeviceRecovery, endpoint alone
     * goes to submitTrustedDeviceRecovery, and no endpoint goes to submitDeviceRecovery with the
     * register.
     */
    private fun uploadDeviceRecovery() {
        ixsafenApplicantId?.let { applicantId ->
            ixsafenToken?.let { afterToken ->
                if (submitEndpoint != null && deviceRegister != null) {
                    DeviceRecoveryManager.get().submitUntrustedDeviceRecovery(
                        submitEndpoint!!,
                        applicantId,
                        deviceRegister!!,
                        afterToken
                    )
                } else if (submitEndpoint != null) {
                    DeviceRecoveryManager.get().submitTrustedDeviceRecovery(
                        submitEndpoint!!,
                        applicantId,
                        afterToken
                    )
                } else {
                    DeviceRecoveryManager.get().submitDeviceRecovery(
                        applicantId,
                        deviceRegister!!,
                        afterToken
                    )
                }
            }
        }
    }

    /**
     * true starts polling if it is not already running, and false stops it. Stopping also clears
     * the field, because a cancelled java.util.Timer cannot accept new tasks, so the next start
     * needs a fresh Timer.
     */
    private fun pollForState(action: Boolean) {
        if (action) {
            if (pollingTimer != null) {
                return
            }
            pollingTimer = Timer().also {
                // The task runs at once, with delay 0, and then every 10 * 1000 = 10,000 ms, on
                // the Timer's own background thread.
                it.scheduleAtFixedRate(FetchDeviceRecoveryState(), 0, 10 * 1000)
            }
        } else {
            pollingTimer?.cancel()
            pollingTimer = null
        }
    }

    /**
     * The extra keys are private, so intent() is the only way to build a valid launch intent.
     */
    companion object {
        private const val ARG_DEVICE_RECOVERY_STATE: String = "device_recovery_state"
        private const val ARG_IXSAFEN_TOKEN: String = "ixsafen_token"
        private const val ARG_IXSAFEN_APPLICANT_ID: String = "ixsafen_applicant_id"
        private const val ARG_IXSAFEN_SUBMIT_ENDPOINT: String = "ixsafen_submit_endpoint"
        private const val ARG_DEVICE_REGISTER: String = "device_register"
        private const val TAG = "DeviceRecoveryActivity"
        private const val TAG_UPLOAD_DEVICE_RECOVERY = "upload_device_recovery"

        /**
         * Matched in onActivityResult to tell the capture result apart from other results.
         */
        const val REQUEST_IXSAFEN = 1

        /**
         * Every argument is optional; a missing one leaves its extra out, so the matching field in
         * onCreate stays null.
         */
        fun intent(
            context: Context,
            deviceRecoveryState: DeviceRecoveryWaitingState? = null,
            ixsafenToken: String? = null,
            ixsafenApplicantId: String? = null,
            deviceRegister: DeviceRegister? = null,
            submitEndpoint: String? = null
        ): Intent {
            return Intent(context, DeviceRecoveryActivity::class.java).also {
                if (deviceRecoveryState != null) {
                    it.putExtra(ARG_DEVICE_RECOVERY_STATE, deviceRecoveryState)
                }

                // The token and applicant id are left out when nullOrEmpty is true for them, while
                // submitEndpoint is added whenever it is non-null, even when empty.
                if (!ixsafenToken.nullOrEmpty()) {
                    it.putExtra(ARG_IXSAFEN_TOKEN, ixsafenToken)
                }

                if (!ixsafenApplicantId.nullOrEmpty()) {
                    it.putExtra(ARG_IXSAFEN_APPLICANT_ID, ixsafenApplicantId)
                }

                if (deviceRegister != null) {
                    it.putExtra(ARG_DEVICE_REGISTER, deviceRegister)
                }

                if (submitEndpoint != null) {
                    it.putExtra(ARG_IXSAFEN_SUBMIT_ENDPOINT, submitEndpoint)
                }

                // Starting a new task and clearing the existing one makes this activity the only
                // one in the task, so Back leaves the app instead of returning to an earlier
                // screen.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }
}
