/*
 * Shows the step's screen as a child ScreenFragment inside a container and reports back to the
 * flow listener. onStart adds the child once, using the resource from the step's ScreenContent.
 * onResume subscribes to the shared primary-action event and announces an update. Readiness
 * follows the child's loading state. Any primary action, whether from the event or a direct call,
 * finishes the step through the listener.
 */
package se.caldevio.android.kotlin.flow.steps.screen.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import se.caldevio.android.R
import se.caldevio.android.kotlin.activity.NavigationFragment
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.flow.FlowManager
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.screen.ScreenContent
import se.caldevio.android.kotlin.flow.ui.FlowFragment
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class FlowScreenFragment : FlowFragment(), NavigationFragment {

    // The stored value is never read; the resource always comes from the step content
    var resource: String? = null
        get() = (step?.content as? ScreenContent)?.resource

    override val ready: Boolean
        get() = isLoading.not()

    /**
     * Looked up on each access, so it stays null until the child transaction from onStart has been
     * applied.
     */
    private val screenFragment: ScreenFragment?
        get()  = childFragmentManager.findFragmentById(R.id.container) as? ScreenFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The container check stops a restored or earlier-added child from being replaced each
        // time the fragment starts again.
        val didSetContent = childFragmentManager.findFragmentById(R.id.container) != null
        // Copied to a local so the null check below can smart-cast a property that has a custom
        // getter.
        val resource = resource
        if (!didSetContent && resource != null) {
            val fragment = ScreenFragment.create(resource, false)
             // Allowing state loss lets the commit go through even after state was saved; the
             // no-op animations keep the child from animating in.
             childFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.no_anim, R.animator.no_anim, R.animator.no_anim, R.animator.no_anim)
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeToFlowStepPrimaryActionEvent()
        listener?.didUpdate(this)
    }

    override val isLoading: Boolean
            get() {
                // Without a host the fragment is detached, so it never reports loading, whatever
                // the child's state.
                if (host != null && screenFragment?.isLoading == true) {
                    return true
                }
                return false
            }

    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        // Only a positive answer to the dialog tagged "sfe" reloads the child screen; any other
        // result is ignored.
        if (tag == "sfe" && positive) {
            screenFragment?.load()
        }
    }

    override fun performPrimaryAction() {
        listener?.didFinish(this)
    }

    private fun subscribeToFlowStepPrimaryActionEvent() {
        val disposableActionEvent = FlowManager.get().flowStepPrimaryActionEventSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                performPrimaryAction()
            }) { e -> RemoteLog.e(TAG, "Could not subscribe to flowStepPrimaryActionEventSubject", e) }
        compositeDisposable.add(disposableActionEvent)
    }

    companion object {
        fun create(flowStep: FlowStep): FlowScreenFragment {
            val fragment = FlowScreenFragment()
            val bundle = Bundle()
            bundle.putParcelable("step", flowStep)
            fragment.arguments = bundle
            return fragment
        }
    }
}
