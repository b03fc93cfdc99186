/*
 * Shows a payment step of a flex flow. The payment parameters travel as JSON in the fragment
 * arguments and go with the flex context into a view model, whose state then drives the screen.
 * Loading toggles the spinner, success runs the completion navigation and failure shows an error.
 * A launch state starts an activity, and that activity's result is offered to the model first.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.common.reflect.TypeToken

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import se.caldevio.android.kotlin.api.model.toVLError
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.flex.FragmentParamsNotInitializedException
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flex.models.FlexPaymentNode
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

@Suppress("DEPRECATION")
open class FlexPaymentFragment : ScreenFragment() {

    /**
     * Koin creates the model on first access, so args is parsed then; the parameter order must
     * match the destructuring in flexPaymentViewModelModule.
     */
    private val model: FlexPaymentViewModel by viewModel { parametersOf(args, flexContext) }

    /**
     * Decoded lazily from the JSON that create stores; a fragment built without create has no such
     * argument and throws FragmentParamsNotInitializedException on first use.
     */
    private val args: FlexFragmentData.Payment by lazy {
        arguments?.
        getString(ARGS_KEY_PARAMS, null)?.
        let {
            GsonInstance.default.fromJson<FlexFragmentData.Payment>(
                it,
                object : TypeToken<FlexFragmentData.Payment>(javaClass) {}.type
            )
        } ?: throw FragmentParamsNotInitializedException
    }

    override fun instantiateViewModel(): FlexPaymentViewModel {
        return model
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // Observed with the view lifecycle, so updates stop when the view is destroyed and a
            // new view receives the latest state.
            model.state.observe(viewLifecycleOwner) {
                update(it)
            }
        }
    }

    override fun onNewNode(node: FlexNode) {
        super.onNewNode(node)

        // Any other node type is logged and ignored, leaving the view model data unchanged.
        if (node !is FlexPaymentNode) return RemoteLog.e(TAG, "Unwind action targets a node that has a different type")

        model.data.completionNavigation = node.completionNavigation

        // Only a different call restarts the payment; the same call keeps the current state.
        if (node.screenCall != model.data.call) {
            model.onChange(node.screenCall)
        }
    }

    private fun update(state: PaymentState?) {
        state ?: return
        when (state) {
            is Idle -> showLoading(false)
            is Loading -> showLoading(true)
            is Success -> onSuccess()
            is Failure -> onFailure(state)
            is Launch -> {
                startActivityForResult(state.intent, state.requestCode)
            }
        }
    }

    private fun onSuccess() {
        flexViewModel?.handleNavigation(model.data.completionNavigation)
    }

    private fun onFailure(failure: Failure) {
        val error = failure.error.toVLError()

        if (error != null) {
            showError(error)
        } else {
            showError(title = failure.title, message = failure.message)
        }

        showLoading(false)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view model returns false for request codes it does not know, and those results then
        // go to the superclass.
        if (!model.handleOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val ARGS_KEY_PARAMS = "fragment_params"

        fun create(data: FlexFragmentData.Payment): FlexPaymentFragment {
            return FlexPaymentFragment().apply {
                val type = object : TypeToken<FlexFragmentData.Payment>(javaClass) {}.type
                arguments = Bundle().apply {
                    putString(ARGS_KEY_PARAMS, GsonInstance.default.toJson(data, type))
                }
            }
        }
    }
}
