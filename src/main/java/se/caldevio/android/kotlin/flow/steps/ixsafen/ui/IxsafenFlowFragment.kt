/*
 * Runs one identity-capture step of a larger flow. Credentials are fetched over the network, the
 * capture SDK is launched with the returned token, and the applicant id is then submitted to the
 * server. The state field is moved from LOADING to LAUNCH, then through the capture and submission
 * to READY, with RETRY after a failure. That state decides the button title, the ready and loading
 * flags, and what the primary action does. Failures show dialogs whose tags send a positive answer
 * in onSimpleDialogResult back to the step that failed.
 */
package se.caldevio.android.kotlin.flow.steps.ixsafen.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.ixsafen.android.sdk.capture.ExitCode
import com.ixsafen.android.sdk.capture.Ixsafen
import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.IxsafenFactory
import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.android.sdk.capture.model.NFCOptions
import com.ixsafen.android.sdk.capture.ui.options.FlowStep as IxsafenFlowStep
import com.ixsafen.android.sdk.capture.upload.Captures

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import se.caldevio.android.R
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenCredentialsRequestCompleted
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenCredentialsRequestCompletedSuccessfully
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenCredentialsRequestCompletedWithError
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenManager
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenResultSubmissionCompleted
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenResultSubmissionCompletedSuccessfully
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenResultSubmissionCompletedWithError
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenStepContent
import se.caldevio.android.kotlin.flow.ui.FlowFragment
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class IxsafenFlowFragment : FlowFragment(), Ixsafen.IxsafenResultListener {

    // Every state change is reported to the listener so the page can refresh its buttons
    private var state: State = State.LOADING
        set(value) {
            field = value
            listener?.didUpdate(this)
        }

    override val showNextButton = true

    private var ixsafen: Ixsafen? = null

    /**
     * Resolves to null until the child added in onStart is in the container, so callers use it
     * with a safe call.
     */
    private val screenFragment
        get() = childFragmentManager.findFragmentById(R.id.container) as? ScreenFragment

    companion object {

        private const val IXSAFEN_CONF = "ixsafen-conf"
        private const val IXSAFEN_ENDPOINTS = "ixsafen-endpoints"
        private const val TAG_RETRY_CREDENTIALS = "retry_form"
        private const val TAG_RETRY_IXSAFEN_SUBMIT = "retry_form_submit"
        private const val TAG = "IxsafenFlowFragment"
        /**
         * The request code that lets onActivityResult tell the SDK's result apart from other
         * activity results.
         */
        private const val REQUEST_IXSAFEN = 2

        /**
         * The endpoints and config read later through arguments come from here, so a fragment
         * built without this method uses the fallback URL and the fallback step list.
         */
        fun newInstance(
            step: FlowStep,
            ixsafenConfiguration: IxsafenStepContent.IxsafenConfig,
            ixsafenEndpoints: IxsafenStepContent.IxsafenEndpoints
        ): IxsafenFlowFragment {
            return IxsafenFlowFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("step", step)
                    putParcelable(IXSAFEN_CONF, ixsafenConfiguration)
                    putParcelable(IXSAFEN_ENDPOINTS, ixsafenEndpoints)
                }
            }
        }
    }

    private enum class State {
        LAUNCH,
        READY,
        RETRY,
        LOADING
    }

    private var applicantId: String? = null
    private var token: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_container, container, false)

    override fun onStart() {
        super.onStart()

        // The ScreenFragment is added only when the container is empty, so a restart or recreation
        // does not stack a second screen over the first.
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.container, ScreenFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Credentials are fetched only while no token is held, so returning from the capture
        // activity keeps the token, applicant id and current state.
        if (token == null) fetchIxsafenCredentials()
        (step?.content as? IxsafenStepContent)?.screen?.let { screenFragment?.setupScreen(it) }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener makes the state setter's didUpdate calls do nothing after the
        // fragment is detached.
        listener = null
    }

    override val ready: Boolean get() = !isLoading

    /**
     * Every state except READY starts a new capture, including RETRY after a failed submission,
     * which captures again from the start.
     */
    override fun performPrimaryAction() {
        when (state) {
            State.READY -> listener?.didFinish(this)
            else -> requestIxsafenLaunch()
        }
    }

    /**
     * LOADING falls through to the same title as LAUNCH.
     */
    override fun nextButtonTitle() = when (state) {
        State.READY -> language.getString("ixsafen_verified_action")
        State.LAUNCH -> language.getString("ixsafen_verify_action")
        State.RETRY -> language.getString("ixsafen_verify_retry")
        else -> language.getString("ixsafen_verify_action")
    }

    /**
     * A dialog whose tag matches neither constant, such as the one shown from onError, does
     * nothing even when confirmed.
     */
    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        if (!positive) return
        when (tag) {
            TAG_RETRY_CREDENTIALS -> fetchIxsafenCredentials()
            TAG_RETRY_IXSAFEN_SUBMIT -> requestIxsafenLaunch()
        }
    }

    override val isLoading get() = state == State.LOADING

    private fun fetchIxsafenCredentials() {
        val endpoints = arguments?.getParcelable<IxsafenStepContent.IxsafenEndpoints>(IXSAFEN_ENDPOINTS)
        // If no endpoints argument exists, the same fallback path is used here and for the
        // submission in userCompleted.
        val credentialsUrl = endpoints?.credentialsUrl ?: "/api/user/ixsafen"
        state = State.LOADING
        // Only a successful emission updates the state; an error in the stream is only logged.
        val disposable = IxsafenManager.get()
            .fetchIxsafenCredentials(credentialsUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onIxsafenCredentialsRequestCompleted
            ) { RemoteLog.e(TAG, "Could not fetch ixsafen credentials", it) }
        compositeDisposable.add(disposable)
    }

    private fun requestIxsafenLaunch() {
        // Without a token the SDK cannot start, so the credentials retry dialog is shown, and
        // confirming it fetches the credentials again.
        val currentToken = token ?: run {
            showDialog(TAG_RETRY_CREDENTIALS)
            return
        }

        val ixsafenConfig = IxsafenConfig.builder(requireContext())
            .withCustomFlow(getSteps())
            .withSDKToken(currentToken)
            .withNFC(NFCOptions.Disabled)
            .build()

        val activity = activity

        val ixsafen = IxsafenFactory.create(activity as AppCompatActivity).client
        startActivityForResult(ixsafen.createIntent(ixsafenConfig), REQUEST_IXSAFEN)
        // The client is kept so that onActivityResult can pass the capture result to the same
        // instance, which calls back into this fragment as the listener.
        this.ixsafen = ixsafen
    }

    private fun getSteps(): Array<IxsafenFlowStep> {
        // Without a config argument, both document and face capture are requested, in that order.
        val config = arguments?.getParcelable<IxsafenStepContent.IxsafenConfig>(IXSAFEN_CONF) ?: return arrayOf(
            IxsafenFlowStep.CAPTURE_DOCUMENT,
            IxsafenFlowStep.CAPTURE_FACE
        )
        // With a config, each flag adds one step, so document only gives [CAPTURE_DOCUMENT], and
        // both flags off give an empty array.
        var arr = emptyArray<IxsafenFlowStep>()
        if (config.includeDocumentUpload) {
            arr = arr.plus(IxsafenFlowStep.CAPTURE_DOCUMENT)
        }
        if (config.includeFacialUpload) {
            arr = arr.plus(IxsafenFlowStep.CAPTURE_FACE)
        }
        return arr
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // The SDK decodes the result and then calls userCompleted, onError or userExited on
            // this fragment.
            REQUEST_IXSAFEN ->
                ixsafen?.handleActivityResult(resultCode, data, this)

            else ->
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // IxsafenResultListener
    override fun userExited(exitCode: ExitCode) {}

    override fun onError(exception: IxsafenException) {
        // The localized "error" text goes in as the dialog tag, so this dialog offers no retry
        // action.
        showDialog(language.getString("error"), language.getString("failed_loading_data"))
        state = State.LAUNCH
        listener?.didUpdate(this)
    }

    override fun userCompleted(captures: Captures) {
        val endpoints = arguments?.getParcelable<IxsafenStepContent.IxsafenEndpoints>(IXSAFEN_ENDPOINTS)
        val url = endpoints?.submitUrl ?: "/api/user/ixsafen"
        // Without an applicant id from the credentials response, the method returns before the
        // state changes, and nothing is submitted.
        val currentId = applicantId ?: return
        state = State.LOADING
        listener?.didUpdate(this)
        val disposable = IxsafenManager.get()
            .submitIxsafenResult(url, currentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onIxsafenResultSubmissionCompleted
            ) { RemoteLog.e(TAG, "Could not submit ixsafen result", it) }
        compositeDisposable.add(disposable)
    }

    /**
     * Credentials only set the token and applicant id on success; the error branch leaves any
     * earlier values in place.
     */
    private fun onIxsafenCredentialsRequestCompleted(event: IxsafenCredentialsRequestCompleted) {
        when (event) {
            is IxsafenCredentialsRequestCompletedWithError -> {
                // A null activity also fails these checks, so no dialog is shown then, yet the
                // state still moves to RETRY.
                if (activity?.isFinishing == false && activity?.isDestroyed == false) {
                    showDialog(TAG_RETRY_CREDENTIALS, event.error?.message)
                }
                state = State.RETRY
            }
            is IxsafenCredentialsRequestCompletedSuccessfully -> {
                token = event.token
                applicantId = event.applicantId
                state = State.LAUNCH
            }
        }
    }

    private fun onIxsafenResultSubmissionCompleted(event: IxsafenResultSubmissionCompleted) {
        when (event) {
            is IxsafenResultSubmissionCompletedSuccessfully -> {
                // On success the step finishes at once, without waiting for the primary button;
                // READY makes a later press call didFinish again.
                state = State.READY
                listener?.didFinish(this)
            }

            is IxsafenResultSubmissionCompletedWithError -> {
                state = State.RETRY
                // Confirming this dialog goes through requestIxsafenLaunch, which captures again
                // with the token already held.
                showDialog(TAG_RETRY_IXSAFEN_SUBMIT, event.error?.message)
            }
        }
    }

    /**
     * The first argument is the dialog tag, which onSimpleDialogResult matches; a null message
     * falls back to the no-connection text.
     */
    private fun showDialog(tag: String, optionalMessage: String? = null) {
        val message = optionalMessage ?: language.getString("no_connection_message")
        SimpleDialogFragment.show(
            parentFragmentManager,
            tag,
            language.getString("error"),
            message,
            language.getString("try_again"),
            language.getString("cancel")
        )
    }
}
