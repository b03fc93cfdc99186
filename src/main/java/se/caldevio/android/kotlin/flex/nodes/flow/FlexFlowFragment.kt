/*
 * Runs a multi-step flow inside a flex screen. It subscribes to FlowManager on an IO thread and
 * handles each event on the main thread: state changes drive loading, the error dialog or the
 * finish navigation, and new steps become child fragments pushed onto this fragment's own back
 * stack. The step fragment in the flow container reports back through the listener callbacks,
 * which refresh the shared bottom button and the action bar. Loading starts in onResume only while
 * no step is shown, and each finished step triggers another load that passes the current step id.
 */
package se.caldevio.android.kotlin.flex.nodes.flow

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentFlexFlowBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.ActionBarBackBehaviour
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.models.FlexFlowNode
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flow.FlowEvent
import se.caldevio.android.kotlin.flow.FlowManager
import se.caldevio.android.kotlin.flow.FlowState
import se.caldevio.android.kotlin.flow.steps.BottomButtonConfig
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.PrimaryActionBottomButton
import se.caldevio.android.kotlin.flow.steps.PrimaryActionNavigationButton
import se.caldevio.android.kotlin.flow.steps.PrimaryActionNone
import se.caldevio.android.kotlin.flow.steps.form.ui.FormFlowFragment
import se.caldevio.android.kotlin.flow.ui.FlowFragment
import se.caldevio.android.kotlin.flow.ui.FlowFragmentListener
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.KeyboardUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

/**
 * Acts as the listener for its step fragments and dialogs, and keeps the flow id and call in
 * flexData.
 */
class FlexFlowFragment : FlexFragment<FlexFragmentData.Flow>(), FlowFragmentListener, SimpleDialogFragment.Listener,
    FormFlowFragment.FormFlowListener {

    companion object {
        /**
         * These tags mark this fragment's own dialogs; onSimpleDialogResult forwards every other
         * tag to the current step.
         */
        private const val TAG_DIALOG_FLOW_ERROR = "t"
        private const val TAG_DIALOG_FLOW_FINISH = "f"

        // Stores the data as JSON under "fragment_params" in the fragment arguments
        fun create(data: FlexFragmentData.Flow): FlexFlowFragment = FlexFlowFragment().withArgs(data)
    }

    //region Fields
    private var _binding: FragmentFlexFlowBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Null when the container is empty or holds a fragment that is not a FlowFragment.
     */
    private val flowFragment
        get() = childFragmentManager.findFragmentById(R.id.flex_flow_container) as? FlowFragment
    //endregion

    //region Lifecycle
    override fun onResume() {
        super.onResume()
        // Steps already on the child back stack are kept, so a resume after the first load does
        // not start the flow again.
        if (!hasFragments()) load(flexContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // FlowManager is a shared singleton, so its flow state is dropped once this host is
        // destroyed.
        FlowManager.get().clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentFlexFlowBinding.inflate(inflater, container, false)

        binding.flexFlowNextButton.apply {
            applyCustomStyle(KryButtonStyle.Next)
        }

        binding.flexFlowDivider.apply {
            setBackgroundColor(ColorReference.dividerLine)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive.
        _binding = null
    }
    //endregion

    //region Pop
    override fun onBackPressed(): Boolean {
        // With a single step or none left, returning false lets the host handle back and leave the flow.
        if (isFirstFragment || !hasFragments()) {
            return false
        } else {
            // The pop runs immediately, so isFirstFragment below already reads the reduced back
            // stack count.
            childFragmentManager.popBackStackImmediate()
            if (isFirstFragment) {
                // Once only one step is left, the action bar back button returns to its default
                // behaviour.
                this.flexViewModel?.setActionBarBackBehaviour(ActionBarBackBehaviour.DEFAULT)
            }
            return true
        }
    }

    override fun onNewNode(node: FlexNode) {
        super.onNewNode(node)
        if (node !is FlexFlowNode) {
            // Nodes of any other type are logged and ignored, leaving the current call unchanged.
            RemoteLog.e(TAG, "Unwind action targets a node that has a different type")
            return
        }

        if (node.call != this.flexData.call) {
            // Later loads and retries use the call from the new node.
            this.flexData.call = node.call
        }

        flexViewModel?.loadConfig(node.call)
    }
    //endregion

    //region Flow
    private fun load(flexContext: FlexContext) {
        // Null on the first load, when no step is shown; otherwise it tells FlowManager which step
        // the flow is currently on.
        val stepId = flowFragment?.stepId

        val disposable = FlowManager.get().load(flexData.flowId, stepId, flexData.call, flexContext)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onFlowEvent(it)
            }, {
                RemoteLog.e(TAG, it.message, it)
            })
        // The subscription is added to the base class's compositeDisposable rather than kept here.
        compositeDisposable.add(disposable)
    }

    private fun showLoading() {
        binding.flexFlowNextButton.isEnabled = false
        flexViewModel?.showLoading()
    }

    private fun hideLoading() {
        // The button is re-enabled only when the current step reports ready; with no step it stays
        // disabled.
        binding.flexFlowNextButton.isEnabled = flowFragment?.ready ?: false
        flexViewModel?.hideLoading()
    }

    private fun onFlowEvent(event: FlowEvent) {
        // FlowManager is shared, so events that belong to a different flow id are dropped.
        if (flexData.flowId != event.flowId) return
        onNewState(event.state)
        // The state is applied before any step, so a loading or error state takes effect even when
        // the event also carries a step.
        event.step?.let { onNewStep(it) }
    }

    private fun onNewState(state: FlowState) {
        when (state) {
            is FlowState.IDLE -> hideLoading()
            is FlowState.LOADING -> showLoading()
            is FlowState.ERROR -> onFlowStepError()
            is FlowState.COMPLETED -> {
                // A completed flow hands its navigation to the view model; a missing navigation is
                // only logged, and the screen stays where it is.
                state.navigation?.let {
                    flexViewModel?.handleNavigation(it)
                } ?: run {
                    RemoteLog.e(TAG, "FlexFlow with null finish navigation")
                }
            }
        }
    }

    private fun onNewStep(step: FlowStep) {
        val newFragment = step.fragment()
        val currentFragment = flowFragment

        // A fragment is inserted only when its step id differs from the shown one. For example, a
        // repeated event for step "a" while "a" is shown does nothing. If neither fragment is a
        // FlowFragment, both ids are null and nothing is inserted.
        if (currentFragment?.stepId != (newFragment as? FlowFragment)?.stepId) {
            insert(newFragment)
            updateActionBar(step)

            step.snowplowEvent?.let {
                SnowplowTracker.get().track(it)
            }
        }
    }

    private fun onFlowStepError() {
        hideLoading()

        // Choosing the positive button triggers a reload through onSimpleDialogResult.
        SimpleDialogFragment.show(
            childFragmentManager,
            TAG_DIALOG_FLOW_ERROR,
            this.language.getString("no_connection_title"),
            this.language.getString("no_connection_message"),
            this.language.getString("try_again"),
            this.language.getString("cancel")
        )
    }
    //endregion

    //region Flow Fragment
    private fun updateActionBar(step: FlowStep) {
        // The back button shows only while the child back stack has entries.
        flexViewModel?.setActionBarBackBehaviour(
            (if (!hasFragments()) ActionBarBackBehaviour.DEFAULT else ActionBarBackBehaviour.SHOW)
        )

        flexViewModel?.setActionBarTitle(step.title)
    }

    private fun updateNextButton(fragment: Fragment?) {
        // We only care about rendering next button for a flow fragment
        val flowFragment = (fragment as? FlowFragment) ?: return

        // Show next bottom button if this step has a next step
        val step = flowFragment.step ?: return
        // A step without an action style leaves the bottom button exactly as it was.
        val action = step.actionStyle ?: return

        when (action) {
            is PrimaryActionNavigationButton -> {
                // A navigation button and no action both hide the bottom button container.
                updateNextButton(false, null, null, flowFragment)
            }
            is PrimaryActionBottomButton -> {
                updateNextButton(true, action.config.title, action.config, flowFragment)
            }
            is PrimaryActionNone -> {
                updateNextButton(false, null, null, flowFragment)
            }
        }
    }

    private fun updateNextButton(
        isNewButton: Boolean,
        nextButtonText: String?,
        action: BottomButtonConfig?,
        fragment: FlowFragment
    ) {
        if (isNewButton) {
            binding.flexFlowBottomButtonContainer.visible()
            binding.flexFlowBottomGradient.visible()
            binding.flexFlowNextButton.text = nextButtonText
            binding.flexFlowNextButton.setOnClickListener { fragment.performPrimaryAction() }
        } else {
            binding.flexFlowBottomButtonContainer.gone()
            binding.flexFlowBottomGradient.gone()
        }

        // Even a visible button stays disabled until the step is ready and not loading.
        binding.flexFlowNextButton.isEnabled = fragment.ready && !fragment.isLoading

        // The arrow background is used when hasArrow is true or null, and also when there is no
        // config.
        if (action?.hasArrow != false) {
            binding.flexFlowNextButton.background = this.dynamicDrawable.nextButtonBg()
        } else {
            binding.flexFlowNextButton.background = this.dynamicDrawable.primaryButtonBg()
        }

        // Show image inside bottom button
        action?.imageName?.let { imageName ->
            context?.let { ctx ->
                AppCompatResources.getDrawable(
                    ctx,
                    ImageUtil.getImageResource(ctx, imageName)
                )?.apply {
                    // The icon is drawn as a square whose sides equal the button's line height.
                    val desiredHeight = binding.flexFlowNextButton.lineHeight
                    setBounds(0, 0, desiredHeight, desiredHeight)

                    ImageSpan(this, 0).let { span ->
                        when (action?.imageSide) {
                            "left" -> {
                                // Two spaces are prepended and the span replaces the first one, so
                                // the second acts as a gap. For example, "Next" becomes "  Next"
                                // with the icon at index 0.
                                SpannableStringBuilder("  " + binding.flexFlowNextButton.text).apply {
                                    setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }.also { binding.flexFlowNextButton.text = it }
                            }
                            "right" -> {
                                (binding.flexFlowNextButton.text.toString() + "  ").let { text ->
                                    SpannableStringBuilder(text).apply {
                                        // The span covers the last of the two added spaces. For
                                        // example, "Next  " has length 6, so the icon sits at
                                        // index 5 to 6. Any imageSide other than "left" or "right"
                                        // leaves the text unchanged.
                                        setSpan(
                                            span,
                                            text.length - 1,
                                            text.length,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }.also { binding.flexFlowNextButton.text = it }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region Simple Dialog Fragment Listener
    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        when (tag) {
            TAG_DIALOG_FLOW_ERROR -> {
                // A retry reloads from the currently shown step with the same call.
                if (positive) load(flexContext)
            }
            TAG_DIALOG_FLOW_FINISH -> {
                if (positive) {
                    // Only the positive choice leaves; the negative one keeps the user in the
                    // flow.
                    flexViewModel?.navigateBack()
                }
            }
            else -> {
                // Dialogs opened by a step come back here first and are passed on to that step.
                flowFragment?.onSimpleDialogResult(tag, positive)
            }
        }
    }
    //endregion

    //region Flow Fragment Listener
    override fun didUpdate(fragment: FlowFragment) {
        // The step's loading flag is mirrored into the host's spinner and next button.
        if (fragment.isLoading) {
            showLoading()
        } else {
            hideLoading()
        }

        updateNextButton(fragment)
    }

    override fun didFinish(fragment: FlowFragment) {
        // Finishing a step asks FlowManager for the next one, using this step's id.
        load(flexContext)
    }

    override fun didResume(fragment: FlowFragment) {
        updateNextButton(fragment)
        // This restores the step's title when it reappears, for example after a back pop.
        flexViewModel?.setActionBarTitle(fragment.title)
    }

    override fun didChangeReady(fragment: FlowFragment) {
        updateNextButton(fragment)
    }
    //endregion

    override fun handleBack() {
        // The Boolean result is dropped, so when only one step remains nothing happens here.
        onBackPressed()
    }

    private fun insert(fragment: Fragment) {
        KeyboardUtil.hideKeyboard(activity)

        // This is read before the commit, so the first step fades in and fades out on pop, while
        // later steps slide.
        val isFirstFragment = !hasFragments()
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                if (isFirstFragment) R.animator.fade_in else R.animator.slide_in_left,
                R.animator.slide_out_left,
                R.animator.slide_out_right,
                if (isFirstFragment) R.animator.fade_out else R.animator.slide_in_right
            )
            .replace(R.id.flex_flow_container, fragment)
            .addToBackStack(fragment.toString())
            .commitAllowingStateLoss()
        // The options menu is rebuilt for the new step.
        activity?.invalidateOptionsMenu()
    }

    private fun hasFragments() = childFragmentManager.backStackEntryCount > 0
    /**
     * True when exactly one step is on the child back stack, that is, the first step is shown.
     */
    private val isFirstFragment get() = childFragmentManager.backStackEntryCount == 1
}
