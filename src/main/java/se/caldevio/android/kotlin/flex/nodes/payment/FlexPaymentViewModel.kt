/*
 * Runs payment actions for a flex payment step and reports their progress as one observable state.
 * Action events for Stripe payment intents, card management and relay payments are tracked and
 * handed to the matching controller; other actions go to the base screen view model. The
 * controllers call back through the listener methods, which turn progress, success, launch
 * requests and errors into states. Activity results come back through handleOnActivityResult and
 * are routed by request code.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.payment.controller.RelayPaymentController
import se.caldevio.android.kotlin.payment.controller.StripeController
import se.caldevio.android.kotlin.payment.controller.StripePIController
import se.caldevio.android.kotlin.payment.model.AdjustPurchaseParameters
import se.caldevio.android.kotlin.payment.model.PaymentControllerListener
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.action.RelayPaymentAction
import se.caldevio.android.kotlin.screen.model.action.StripePIManagePaymentAction
import se.caldevio.android.kotlin.screen.model.action.StripePIPaymentAction
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenViewModel
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

class FlexPaymentViewModel(
    val data: FlexFragmentData.Payment,
    flexContext: FlexContext,
): ScreenViewModel(flexContext), PaymentControllerListener {

    /**
     * Starts as Idle, so the fragment first shows no spinner.
     */
    private val _state = MutableLiveData<PaymentState?>().also { it.value = Idle }
    val state: LiveData<PaymentState?> get() = _state

    private val stripeController = StripeController(this)
    private var stripePIController = StripePIController(this)
    private val relayPaymentController = RelayPaymentController(this)

    override fun handleActionEvent(actionEvent: ActionEvent) {
        when (val action = actionEvent.action) {
            is StripePIPaymentAction -> {
                trackEvent(actionEvent)
                val paymentData = action.data
                // The controller is reconfigured from each action's data before launching, so one
                // instance serves every payment and card-management action.
                stripePIController.init(
                    StripePIController.StripePIControllerData(
                        defaultPaymentMethodId = paymentData.defaultPaymentMethodId,
                        publishableKey = paymentData.publishableKey,
                        adjustPurchase = paymentData.adjustPurchase,
                        attemptUrl = paymentData.attemptUrl,
                        relayPayload = paymentData.relayPayload
                    )
                ).launchPayment()
            }

            is StripePIManagePaymentAction -> {
                trackEvent(actionEvent)
                val paymentData = action.data
                stripePIController.init(
                    StripePIController.StripePIControllerData(
                        defaultPaymentMethodId = paymentData.defaultPaymentMethodId,
                        publishableKey = paymentData.publishableKey,
                        adjustPurchase = paymentData.adjustPurchase,
                        attemptUrl = paymentData.attemptUrl,
                        relayPayload = paymentData.relayPayload
                    )
                ).manageCards()
            }

            is RelayPaymentAction -> {
                trackEvent(actionEvent)
                relayPaymentController.launch(action.data)
            }

            else -> super.handleActionEvent(actionEvent)
        }
    }

    /**
     * Sends the action's tracking event only when the action carries one.
     */
    private fun trackEvent(actionEvent: ActionEvent) {
        actionEvent.action.snowplowTracker?.let { event ->
            SnowplowTracker.get().track(event)
        }
    }

    override fun onPaymentUpdate(loading: Boolean) {
        _state.value = if (loading) Loading(true) else Idle
    }

    override fun onPaymentSuccess(adjustPurchase: AdjustPurchaseParameters) {
        // Success is set and then replaced by Idle. setValue delivers each value at once to active
        // observers, so the fragment navigates, and an observer that attaches later sees Idle
        // instead of repeating the navigation.
        _state.value = Success
        _state.value = Idle
    }
    override fun onPaymentLaunch(intent: Intent, requestCode: Int) {
        _state.value = Launch(intent, requestCode)
    }

    override fun onError(error: APIError) {
        // Same pattern as success: the error reaches active observers once, and the stored state
        // falls back to Idle.
        _state.value = Failure(error)
        _state.value = Idle
    }

    override fun onReloadNeeded() {
        // Controllers ask for a reload through here; reload is inherited from the screen view
        // model.
        reload()
    }

    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Request codes are controller properties compared in order, so the first branch whose
        // code equals requestCode handles the result.
        return when (requestCode) {
            stripeController.requestCode -> {
                stripeController.handleStripeResult(resultCode, data)
            }
            stripeController.requestCodePaymentMethod -> {
                stripeController.handlePaymentMethodResult(resultCode, data)
            }
            stripeController.requestCodeRedirect -> {
                stripeController.handleThreeDSecureResult(resultCode, data)
            }
            stripePIController.requestCodeCreateManagePaymentMethod -> {
                stripePIController.handleStripeResult(resultCode, data, requestCode)
            }
            stripePIController.requestCodePaymentIntentAuthenticate -> {
                // A missing payload is only logged; the result still goes to the controller.
                if (data == null || !data.hasExtra("payload")) {
                    RemoteLog.w("FlexPaymentViewModel", "Payment authentication result has no payload")
                }
                stripePIController.handleStripeResult(resultCode, data, requestCode)
            }
            else -> {
                false // Unknown request code.
            }
        }
    }
}

/**
 * Koin factory whose positional parameters arrive in the order the fragment passes them: payment
 * data first, flex context second.
 */
internal val flexPaymentViewModelModule = module {
    viewModel { (payment: FlexFragmentData.Payment, context: FlexContext) ->
        FlexPaymentViewModel(payment, context)
    }
}
