/*
 * Base for fragments that each show one node of a flow hosted by FlexActivity. The node data
 * travels as Gson JSON in the fragment arguments and is decoded lazily into flexData. Navigation,
 * progress, HTTP calls and memory all go through the host's view model. The host calls
 * onBackPressed, requestProgress, onNewMemory, onNewNode and handleUnwindCompletionAction during
 * back and unwind handling. onResume refreshes the host's options menu and sends the node's
 * tracking events.
 */
package se.caldevio.android.kotlin.flex

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.google.common.reflect.TypeToken
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseFragment
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.screen.Actionable
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.AdjustTracker

/**
 * Bundle key under which the node data is stored as JSON.
 */
const val FRAGMENT_PARAMS = "fragment_params"

abstract class FlexFragment<T : FlexFragmentData> : BaseFragment() {

    /**
     * Null when the host is not a FlexActivity, which turns every call made through it into a
     * no-op.
     */
    protected val flexViewModel: FlexViewModel?
        get() = (activity as? FlexActivity)?.viewModel

    /**
     * Without a host this returns a new empty context on each access, so changes made to it are
     * not kept.
     */
    protected val flexContext: FlexContext
        get() = flexViewModel?.flexContext ?: FlexContext()

    /**
     * Decoded once on first access. Reading it before withArgs or withAnyArgs has set the
     * arguments throws FragmentParamsNotInitializedException.
     */
    val flexData: T by lazy { args() }

    /**
     * Same as flexData but null instead of throwing when the arguments were never set.
     */
    val flexDataOrNull
        get() = try { flexData } catch (e: FragmentParamsNotInitializedException) { null }

    fun navigate(navigation: FlexNavigation) = flexViewModel?.handleNavigation(navigation)

    fun reportProgress(progress: Double) {
        flexViewModel?.handleNodeInternalProgress(flexData.id, progress)
    }

    fun handleHttpCall(call: FlexHttpCall) {
        flexViewModel?.handleActionHttpCall(call)
    }

    /**
     * Override this if your fragment supports unwind completion actions.
     */
    open fun handleUnwindCompletionAction(action: Action) {
        RemoteLog.w("FlexFragment", "Got Unwind completion action of type ${action.type}, but this fragment with id ${flexData.id} doesn't support it")
    }

    /**
     * Override this to handle the new memory that came from the server.
     */
    open fun onNewMemory(newMemory: FlexMemory) {
        flexViewModel?.injectMemory(newMemory)
        flexData.setMemory(newMemory)
    }

    /**
     * Override this to react to a new node being shown in this fragment
     */
    open fun onNewNode(node: FlexNode) {
        flexDataOrNull?.getMemory()?.let {
            flexViewModel?.injectMemory(it)
        }
        flexData.topRightButton = node.topRightButton
        flexData.visibleToolbar = node.visibleNavbar
        flexData.toolbarTitle = node.title
        flexData.revisitable = node.revisitable
        flexData.snowplowEvent = node.snowplowEvent
        flexData.adjustEvent = node.adjustEvent
        flexViewModel?.redrawActionBar()
        flexViewModel?.updateToolbar()
    }

    open fun requestProgress(): Boolean = false

    open fun onBackPressed(): Boolean = false

    /**
     * The TypeToken is built against this subclass's class so that T resolves to its concrete data
     * type. Returns this fragment cast to U so create functions can chain the call.
     */
    inline fun <reified U : BaseFragment> withArgs(viewParams: T): U {
        arguments = Bundle().apply {
            putString(
                    FRAGMENT_PARAMS,
                    GsonInstance.default.toJson(
                            viewParams,
                            object : TypeToken<T>(this@FlexFragment.javaClass) {}.type
                    )
            )
        }
        return this as U
    }

    /**
     * Throws FragmentParamsNotInitializedException when the arguments or the JSON key are missing.
     */
    protected fun args(): T =
            arguments?.getString(FRAGMENT_PARAMS, null)?.let { json ->
                GsonInstance.default.fromJson<T>(json,
                        object : TypeToken<T>(this@FlexFragment.javaClass) {}.type)
            }
                    ?: throw FragmentParamsNotInitializedException

    inline fun <reified U : BaseFragment, reified ARGS : FlexFragmentData> withAnyArgs(viewParams: ARGS): U {
        arguments = Bundle().apply {
            putString(
                    FRAGMENT_PARAMS,
                    GsonInstance.default.toJson(
                            viewParams,
                            object : TypeToken<ARGS>(this@FlexFragment.javaClass) {}.type
                    )
            )
        }
        return this as U
    }

    inline fun <reified ARGS : FlexFragmentData> anyArgs(): ARGS =
            arguments?.getString(FRAGMENT_PARAMS, null)?.let { json ->
                GsonInstance.default.fromJson<ARGS>(json,
                        object : TypeToken<ARGS>(this@FlexFragment.javaClass) {}.type)
            }
                    ?: throw FragmentParamsNotInitializedException


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (this is Actionable) {
            // Observes with the view lifecycle, so actions stop arriving once the view is
            // destroyed.
            flexViewModel?.action?.observe(this.viewLifecycleOwner, Observer { action ->
                viewModel.handleActionEvent(ActionEvent(action = action!!))
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Invalidating the menu lets the host rebuild the top-right item for this fragment
        // whenever it comes back to the foreground.
        activity?.invalidateOptionsMenu()
        flexDataOrNull?.snowplowEvent?.let {
            SnowplowTracker.get().track(it)
        }
        flexDataOrNull?.adjustEvent?.let {
            AdjustTracker.trackEvent(it)
        }
    }
}
