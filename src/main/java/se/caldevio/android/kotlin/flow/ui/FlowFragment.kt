/*
 * Provides the base for flow step screens, reading every property from the FlowStep parcelable in
 * its arguments and falling back to a default when it is absent. The listener is resolved on
 * attach, cleared on detach and told on each resume. Subclasses supply the loading state,
 * readiness and primary action.
 */
package se.caldevio.android.kotlin.flow.ui

import android.content.Context
import se.caldevio.android.kotlin.activity.NavigationFragment
import se.caldevio.android.kotlin.common.ui.BaseFragment
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.flow.model.Message
import se.caldevio.android.kotlin.flow.steps.FlowStep

abstract class FlowFragment : BaseFragment(), NavigationFragment {

    companion object {
        const val ARG_STEP = "step"
    }

    /**
     * Null when there are no arguments or no step in them; every property below then uses its
     * fallback.
     */
    val step: FlowStep?
        get() = arguments?.getParcelable(ARG_STEP)

    val stepId: String?
        get() = step?.id

    val shouldRelaunch: Boolean
        get() = step?.shouldRelaunch ?: false

    val title: String?
        get() = step?.title

    val saveOnBack: Boolean
        get() = step?.saveOnBack ?: false

    val confirmMessage: Message?
        get() = step?.confirmMessage

    val dismissMessage: Message?
        get() = step?.dismissMessage

    override val showNextButton: Boolean
        get() = step?.showBottomButton ?: false

    override fun nextButtonTitle(): String = step?.buttonTitle ?: ""

    var listener: FlowFragmentListener? = null

    abstract val isLoading: Boolean

    abstract override fun performPrimaryAction()

    abstract val ready: Boolean

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment that implements the listener takes precedence over the activity.
        listener = (parentFragment as? FlowFragmentListener) ?: (activity as? FlowFragmentListener)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        listener?.didResume(this)
    }

    /**
     * Shown on the child fragment manager, so the result goes to this fragment's own dialog
     * handling.
     */
    fun showNoConnectionErrorDialog() {
        SimpleDialogFragment.show(childFragmentManager, "x",
                language.getString("error"), language.getString("no_connection_message"), language.getString("ok"))
    }

    open fun onSimpleDialogResult(tag: String, positive: Boolean) { }
}
