/*
 * Hosts a screen for a signing step and drives it through the shared SignStepManager. Every resume
 * subscribes again. The first load fetches a sign request whose URL is opened in another app, and
 * on return the next resume finds the stored request and polls its session. Model states are
 * forwarded to the flow listener. DONE finishes the step, a cancellation shows a dialog that
 * closes the activity, and ERROR offers a retry that subscribes anew.
 */
package se.caldevio.android.kotlin.flow.steps.sign.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import se.caldevio.android.R
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.sign.SignStep
import se.caldevio.android.kotlin.flow.steps.sign.SignStepContent
import se.caldevio.android.kotlin.flow.steps.sign.SignStepManager
import se.caldevio.android.kotlin.flow.steps.sign.State
import se.caldevio.android.kotlin.flow.ui.FlowFragment
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class SignStepFlowFragment : FlowFragment() {

    /**
     * Every assignment notifies the listener, even when the value is unchanged.
     */
    override var ready: Boolean = false
        set(value) {
            field = value
            listener?.didChangeReady(this)
        }

    val content: SignStepContent? get() = (step?.content as? SignStepContent)

    private val screenFragment get() = childFragmentManager.findFragmentById(R.id.container) as? ScreenFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Adds the ScreenFragment only when the container is empty, so a restored child is kept.
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        childFragmentManager.findFragmentById(R.id.container) ?: run {
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, ScreenFragment())
                    .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen is rebuilt from content on each resume; without content the existing screen
        // is left as it is.
        val screen = content?.create()
        if (screen != null)
            screenFragment?.setupScreen(screen)

        // Runs on every resume. The manager routes later results to this newest subscription, and
        // a step that is already loading just re-emits its model.
        loadStep()

        listener?.didResume(this)
    }

    private fun loadStep() {
        stepId?.let {
            // subscribeOn(io) runs the manager's create block off the main thread, and results are
            // delivered on the main thread.
            compositeDisposable.add(SignStepManager.get().load(it, content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ step -> onSignStep(step) }, { e -> RemoteLog.e(TAG, e.message, e) }))
        } ?: run {
            // Without a step ID nothing is loaded and only the error dialog is shown.
            showDialog(language.getString("generic_error"))
        }
    }

    private fun onSignStep(step: SignStep) {
        when(step) {
            is SignStep.SignStepCancelledEvent -> onSignStepCancelledEvent(step)
            is SignStep.SignStepLaunch -> onSignStepLaunch(step)
            is SignStep.SignStepModel -> onSignStepModel(step)
        }
    }

    private fun onSignStepModel(model: SignStep.SignStepModel) {
        // The manager is shared by all steps, so models for other step IDs are ignored.
        if (model.stepId != stepId) return

        when(model.state) {
            State.IDLE, State.LOADING -> listener?.didUpdate(this)
            State.ERROR -> {
                listener?.didUpdate(this)
                showDialog()
            }
            State.DONE -> {
                // Clearing before finishing means a later load for this ID starts from a fresh
                // model with no request and no poll count.
                SignStepManager.get().clear(model.stepId)
                listener?.didFinish(this)
            }
        }

    }

    private fun onSignStepCancelledEvent(event: SignStep.SignStepCancelledEvent) {
        if (event.stepId != stepId) return

        // Clearing drops the stored request, so the next load fetches a new one.
        SignStepManager.get().clear(event.stepId)
        SimpleDialogFragment.show(
                childFragmentManager,
                TAG_DIALOG_CANCEL,
                event.title,
                event.message,
                language.getString("ok")
        )
    }

    private fun onSignStepLaunch(event: SignStep.SignStepLaunch) {
        if (event.stepId != stepId) return

        try {
            // Uri.parse and startActivityForResult can throw, which the catch below handles. The
            // request goes through the activity rather than this fragment, and polling starts from
            // the next onResume.
            val uri = Uri.parse(event.url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity?.startActivityForResult(intent, REQUEST_SIGN)
        }
        catch (e: Exception) {
            // If the URL cannot be opened, for example when no activity handles it, polling starts
            // right away. This subscription is added to compositeDisposable.
            compositeDisposable.add(SignStepManager.get()
                    .didLaunch(event.stepId, content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ step -> onSignStep(step) }, { e -> RemoteLog.e(TAG, e.message, e) }))

            RemoteLog.e("sign", e.message, e)
        }
    }

    private fun showDialog(message: String? = null) {
        // Falls back to the no-connection text, which is what ERROR models show.
        val message = message ?: language.getString("no_connection_message")
        SimpleDialogFragment.show(
                childFragmentManager,
                TAG_DIALOG_RETRY,
                language.getString("error"),
                message,
                language.getString("try_again"),
                language.getString("cancel")
        )
    }

    override val isLoading: Boolean get() {
        // A missing step ID counts as not loading; otherwise the check may create an empty model
        // in the manager.
        return stepId?.let { SignStepManager.get().isLoading(it) } ?: false
    }

    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        when(tag) {
            TAG_DIALOG_RETRY -> {
                // A negative answer leaves the step in its error state without reloading.
                if (positive)
                    loadStep()
            }
            // Either button on the cancel dialog finishes the activity.
            TAG_DIALOG_CANCEL -> activity?.finish()
        }
    }

    /**
     * There is no primary action here; the step advances only through didFinish.
     */
    override fun performPrimaryAction() { }

    companion object {
        private const val REQUEST_SIGN = 101
        private const val TAG_DIALOG_RETRY = "retry_sign"
        private const val TAG_DIALOG_CANCEL = "cancel_sign"

        fun newInstance(step: FlowStep): SignStepFlowFragment {
            return SignStepFlowFragment().apply {
                arguments = Bundle().apply {
                    // step must implement Parcelable, or the cast throws ClassCastException.
                    putParcelable("step", step as Parcelable)
                }
            }
        }
    }
}
