/*
 * Runs a multi-step flow. The intent carries a flow id and, optionally, a URL or a prebuilt HTTP
 * call. onResume asks FlowManager for the flow when no fragment is shown yet, with the work on the
 * io scheduler and the events delivered on the main thread. Each event's state drives the loading
 * indicator, the retry dialog or finishing, and its step becomes the next fragment. Hosted
 * FlowFragments report back through FlowFragmentListener, which keeps the next button, title and
 * menu in step and triggers the next load when a step is done. Closing asks for confirmation, and
 * dialog results are routed by tag.
 */
package se.caldevio.android.kotlin.flow.ui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.activity.HeartbeatNavigationActivity
import se.caldevio.android.kotlin.activity.NavigationFragment
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.flow.FlowEvent
import se.caldevio.android.kotlin.flow.FlowManager
import se.caldevio.android.kotlin.flow.FlowState
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.PrimaryActionBottomButton
import se.caldevio.android.kotlin.flow.steps.PrimaryActionNavigationButton
import se.caldevio.android.kotlin.flow.steps.PrimaryActionNone
import se.caldevio.android.kotlin.flow.steps.form.ui.FormFlowFragment
import se.caldevio.android.kotlin.tracker.SnowplowTracker

class FlowActivity : HeartbeatNavigationActivity(), FlowFragmentListener, SimpleDialogFragment.Listener, FormFlowFragment.FormFlowListener {

    /**
     * The !! throws if the intent has no flow id extra; both factory methods always set one.
     */
    private val flowId: String
        get() = intent.getStringExtra(ARG_FLOW_ID)!!
    private val flowUrl: String?
        get() = intent.getStringExtra(ARG_FLOW_URL)
    /**
     * Yields null when the extra is absent, so load() falls back to the URL.
     */
    private val flowCall: FlexHttpCall?
        get() = intent.getSerializableExtra(ARG_FLOW_CALL) as FlexHttpCall?

    companion object {

        private const val TAG = "FlowActivity"

        // These tags route dialog results in onSimpleDialogResult; any other tag is forwarded to
        // the current flow fragment.
        private const val TAG_DIALOG_FLOW_ERROR = "t"
        private const val TAG_DIALOG_FLOW_FINISH = "f"

        private const val ARG_FLOW_ID = "flow"
        private const val ARG_FLOW_CALL = "flow_call"
        private const val ARG_FLOW_URL = "flow_url"

        fun createIntent(context: Context, flowId: String): Intent {
            return createIntentInternal(context, flowId)
        }

        // The URL is passed as the flow id and the URL extra stays null, so load() uses this
        // prebuilt GET call.
        fun createUrlIntent(context: Context, flowUrl: String): Intent {
            return createIntentInternal(context, flowUrl, flowCall = FlexHttpCall(flowUrl, BaseHttpCall.Method.GET))
        }

        private fun createIntentInternal(context: Context, flowId: String, flowUrl: String? = null, flowCall: FlexHttpCall? = null): Intent {
            val intent = Intent(context, FlowActivity::class.java)
            intent.putExtra(ARG_FLOW_ID, flowId)
            intent.putExtra(ARG_FLOW_CALL, flowCall)
            intent.putExtra(ARG_FLOW_URL, flowUrl)
            // Allows the intent to be started from a Context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            return intent
        }
    }

    private val flowFragment: FlowFragment?
        get() = current() as? FlowFragment

    /**
     * The getter ignores the initial value: with no flow fragment shown, closeable is false while
     * showBackButton is true.
     */
    override var closeable: Boolean = true
        get() = flowFragment?.step?.closeButtonAllowed ?: false

    override var showBackButton: Boolean = true
        get() = flowFragment?.step?.backButtonAllowed ?: true

    override fun onResume() {
        super.onResume()

        // Loading only when nothing is shown keeps a resumed activity from restarting the flow
        // over its current step.
        if (!hasFragments()) load()
    }

    override fun willFinish() {
        super.willFinish()
        FlowManager.get().clear()
    }

    /**
     * Finishing is always refused here; the activity ends only through doFinish once the user
     * confirms the dialog.
     */
    override fun allowedToFinish(): Boolean {
        displayFinishDialog()
        return false
    }

    private fun displayFinishDialog() {
        // A step's own dismiss message wins, and the return skips the generic "are you sure"
        // dialog below.
        flowFragment?.step?.dismissMessage?.let { msg ->
            return SimpleDialogFragment.show(supportFragmentManager, TAG_DIALOG_FLOW_FINISH,
                    flowFragment?.step?.dismissMessage?.title,
                    flowFragment?.step?.dismissMessage?.message,
                    flowFragment?.step?.dismissMessage?.confirmText,
                    flowFragment?.step?.dismissMessage?.cancelText)
        }

        SimpleDialogFragment.show(supportFragmentManager, TAG_DIALOG_FLOW_FINISH,
                language.getString("are_you_sure"),
                language.getString("form_info_not_saved_popup_message"),
                language.getString("yes"),
                language.getString("no"))
    }

    private fun load() {
        // The current step id is null on first load; the call prefers the serialized call, then a
        // call built from the URL, else null.
        val id = flowFragment?.stepId
        val call = flowCall ?: flowUrl?.let { FlexHttpCall(it) }

        val disposable = FlowManager.get().load(flowId, id, call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFlowEvent(it) }, { RemoteLog.e(TAG, it.message, it) })

        compositeDisposable.add(disposable)
    }

    /**
     * State is dispatched before the step, so the loading indicator is updated before any fragment
     * change.
     */
    private fun onFlowEvent(event: FlowEvent) {
        // make sure this event is for current flow
        if (flowId != event.flowId) return

        // dispatch state
        onNewState(event.state)

        // dispatch step
        event.step?.let { onNewStep(it) }
    }

    private fun onNewState(state: FlowState) = when (state) {
        is FlowState.IDLE -> showLoading(false)
        is FlowState.LOADING -> showLoading(true)
        is FlowState.ERROR -> onFlowStepError()
        is FlowState.COMPLETED -> finish()
    }

    private fun onNewStep(step: FlowStep) {
        val fragment = step.fragment()
        val frag = fragment as? FlowFragment
        // If the new step's fragment is not a FlowFragment, its id reads as null, so it is skipped
        // when the current step also has no id; for example, steps "a" then "a" show nothing new.
        val currFrag = flowFragment

        // avoid same fragment again
        if (currFrag?.stepId == frag?.stepId) return

        if (step.isBackAllowed) {
            append(fragment)
        } else {
            replace(fragment)
        }

        // Tracking runs only for steps that passed the duplicate check.
        step.snowplowEvent?.let { SnowplowTracker.get().track(it) }
    }

    override fun onOptionsClosePressed() {
        displayFinishDialog()
    }

    private fun onFlowStepError() {
        showLoading(false)
        SimpleDialogFragment.show(supportFragmentManager, TAG_DIALOG_FLOW_ERROR,
                language.getString("no_connection_title"), language.getString("no_connection_message"),
                language.getString("try_again"), language.getString("cancel"))
    }

    /**
     * A FormFlowFragment that overrides back turns the press into its primary action and consumes
     * it.
     */
    override fun onBackPressed() {
        current().let {
            if (it is FormFlowFragment) {
                if (it.overrideBack) {
                    it.performPrimaryAction()
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onToolbarButtonClick() {
        (current() as? NavigationFragment)?.performPrimaryAction()
    }

    /**
     * The close and back flags read the current step, so the menu is rebuilt for each new
     * fragment.
     */
    override fun onNewFragment(fragment: Fragment) {
        updateNextButton(fragment)

        invalidateOptionsMenu()
    }

    /**
     * Fragments that are not FlowFragments, or steps with no action style, leave the button as it
     * is; a navigation style hides the bottom button and moves the title to the toolbar.
     */
    private fun updateNextButton(fragment: Fragment) {
        val frag = fragment as? FlowFragment ?: return
        val style = frag.step?.actionStyle ?: return

        when(style) {
            is PrimaryActionNavigationButton -> {
                updateNextButton(false, null)
                toolbarButtonText = style.title
            }
            is PrimaryActionBottomButton -> {
                updateNextButton(true, style.config.title, style.config)
            }
            is PrimaryActionNone -> {
                updateNextButton(false, null)
            }
        }
    }

    /**
     * A positive answer to the error dialog retries the load, and one to the finish dialog ends
     * the activity.
     */
    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        when (tag) {
            TAG_DIALOG_FLOW_ERROR -> {
                if (positive) load()
            }
            TAG_DIALOG_FLOW_FINISH -> {
                if (positive) doFinish()
            }
            else -> {
                flowFragment?.onSimpleDialogResult(tag, positive)
            }
        }
    }

    /**
     * FlowManager is cleared whether the app relaunches or the activity finishes.
     */
    override fun close() {
        if (flowFragment?.shouldRelaunch == true) {
            AppManager.get().relaunch()
        } else {
            doFinish()
        }

        FlowManager.get().clear()
    }

    override fun canGoNext(): Boolean {
        return flowFragment?.ready ?: false
    }

    override fun didUpdate(fragment: FlowFragment) {
        showLoading(fragment.isLoading)
        updateNextButton(fragment)
    }

    /**
     * Loading again with the current step id lets FlowManager return the step that follows.
     */
    override fun didFinish(fragment: FlowFragment) {
        if (fragment.shouldRelaunch) {
            AppManager.get().relaunch()
        } else {
            load()
        }
    }

    override fun didResume(fragment: FlowFragment) {
        updateNextButton(fragment)
        title = fragment.title
        invalidateOptionsMenu()
    }

    override fun didChangeReady(fragment: FlowFragment) {
        updateNextButton(fragment)
    }

    /**
     * Calls super directly, bypassing the overrideBack check in onBackPressed.
     */
    override fun handleBack() {
        super.onBackPressed()
    }

    /**
     * The stored URL is reused by a later load(), such as a retry, only when the intent holds no
     * serialized call; this load starts with no step id.
     */
    fun pushFlowUrl(flowUrl: String) {
        intent.putExtra(ARG_FLOW_URL, flowUrl)

        val disposable = FlowManager.get().load(flowId, null, FlexHttpCall(flowUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFlowEvent(it) }, { RemoteLog.e(TAG, it.message, it) })

        compositeDisposable.add(disposable)
    }
}
