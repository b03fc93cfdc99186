/*
 * Drives a card payment through the backend API and the Stripe Android SDK, and reports busy
 * state, screen launches, success and errors to a PaymentControllerListener. init has to run
 * first: it stores the controller data, configures Stripe with the publishable key, starts a
 * customer session and builds the StripeSDKController that later steps dereference with !!.
 * launchPayment either creates a payment intent for the default payment method or opens the
 * add-card screen, and manageCards opens the payment method screen. The host passes activity
 * results back through handleStripeResult, which routes on the request code to create, confirm or
 * authenticate the intent.
 */
package se.caldevio.android.kotlin.payment.controller

import android.app.Activity
import android.content.Intent
import com.google.gson.JsonObject
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.model.StripeIntent
import com.stripe.android.view.PaymentMethodsActivityStarter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.payment.StripePIPaymentActivity
import se.caldevio.android.kotlin.payment.StripePaymentIntentAuthenticateActivity
import se.caldevio.android.kotlin.payment.StripePaymentMethodActivity
import se.caldevio.android.kotlin.payment.api.StripePIAPI
import se.caldevio.android.kotlin.payment.model.AdjustPurchaseParameters
import se.caldevio.android.kotlin.payment.model.PaymentControllerListener
import se.caldevio.android.kotlin.payment.model.StripePIPaymentAttemptResult
import se.caldevio.android.kotlin.payment.model.StripePIPaymentMethodResult
import se.caldevio.android.kotlin.util.Language

class StripePIController(val listener: PaymentControllerListener) : KoinComponent {

    /**
     * Stays null until init runs, and the private steps read it with !!, so they depend on init
     * having been called.
     */
    private var args: StripePIControllerData? = null
    private var stripeSDKController: StripeSDKController? = null

    private val language: Language by inject()

    private var api: StripePIAPI = StripePIAPI()

    /**
     * Exposed so the host can launch screens and match their results against the same codes this
     * class routes on.
     */
    val requestCodePaymentIntentAuthenticate = REQUEST_CODE_PAYMENT_INTENT_AUTHENTICATE
    val requestCodeCreateManagePaymentMethod = REQUEST_CODE_PI_CREATE__MANAGE_PAYMENT_METHOD

    data class StripePIControllerData(
        val defaultPaymentMethodId: String?,
        val publishableKey: String,
        val adjustPurchase: AdjustPurchaseParameters,
        val attemptUrl: String,
        val relayPayload: JsonObject
    )

    /**
     * Returns this so construction and init can be chained in one expression.
     */
    fun init(controllerData: StripePIControllerData): StripePIController {
        args = controllerData

        PaymentConfiguration.init(
            KryApplication.appContext,
            controllerData.publishableKey
        )

        CustomerSession.initCustomerSession(KryApplication.appContext, StripePIKeyProvider())

        /**
         * args was assigned above, so the !! here cannot fail.
         */
        stripeSDKController = StripeSDKController(KryApplication.appContext, this.args!!.publishableKey)
        return this
    }

    /**
     * Make payment, if we have default payment method it will launch it,
     * if not we will add a new payment method
     */
    fun launchPayment(): Boolean {
        checkArgs()

        // With a saved default method the backend is asked straight away for a payment intent that
        // saves the card; without one the user first adds a card, and that result comes back
        // through handleIntentResult.
        args?.defaultPaymentMethodId?.let {
            createPaymentIntent(
                it,
                saveCard = true
            )
        } ?: run {
            addCard()
        }
        return true
    }

    /**
     * Launch the card manager dialog
     */
    fun manageCards(): Boolean {
        checkArgs()

        // Marks the flow as busy before the screen opens; a cancelled result clears it again in
        // handleStripeResult.
        listener.onPaymentUpdate(true)

        listener.onPaymentLaunch(StripePaymentMethodActivity.createIntent(KryApplication.appContext, args!!.defaultPaymentMethodId), REQUEST_CODE_PI_CREATE__MANAGE_PAYMENT_METHOD)

        return true
    }

    /**
     * Launch card add dialog
     */
    private fun addCard() {
        // Shares its request code with manageCards, so handleIntentResult tells the two flows
        // apart by the extras in the returned intent.
        listener.onPaymentLaunch(StripePIPaymentActivity.createIntent(KryApplication.appContext, args!!.publishableKey), REQUEST_CODE_PI_CREATE__MANAGE_PAYMENT_METHOD)
    }

    /**
     * Check if we init the controller
     */
    private fun checkArgs() {
        if (args == null) {
            notifyError("Action not initialized")
        }
    }

    /**
     * All checks are done and action on payment is success
     */
    private fun doOnPaymentSuccess() {
        listener.onPaymentSuccess(args!!.adjustPurchase)
    }

    /**
     * Handle the onResult fragment from the host
     */
    fun handleStripeResult(resultCode: Int, data: Intent?, requestCode: Int): Boolean {
        // RESULT_OK needs data to continue. A cancel carrying an "error" extra is reported as an
        // error, while a plain cancel or any other code only clears the busy state.
        when (resultCode) {
            Activity.RESULT_OK -> {
                data?.let {
                    handleIntentResult(it, requestCode)
                } ?: run {
                    notifyError("Payment intent data is null")
                }
            }
            Activity.RESULT_CANCELED -> {
                data?.getStringExtra("error")?.let {
                    notifyError(it)
                } ?: run {
                    listener.onPaymentUpdate(false)
                }
            }
            else -> {
                listener.onPaymentUpdate(false)
            }
        }
        return true
    }

    /**
     * Create payment intent and send action request
     */
    private fun createPaymentIntent(paymentMethodId: String, saveCard: Boolean) {
        // Busy stays true until the callbacks below decide whether the flow continues.
        listener.onPaymentUpdate(true)
        api.createPaymentIntent(
            paymentMethodId,
            saveCard,
            args!!.relayPayload,
            args!!.attemptUrl,
            KryApplication.appContext.resources.getString(R.string.app_url_scheme) + "://stripe_redirect",
            success = { payload ->
                when (payload.intentStatus) {
                    // RequiresCapture means the payment is authorized but not yet captured, and it
                    // counts as success here the same as Succeeded.
                    StripeIntent.Status.Succeeded.code, StripeIntent.Status.RequiresCapture.code -> {
                        doOnPaymentSuccess()
                    }
                    // Busy is cleared below, but neither success nor an error is reported for this
                    // status.
                    StripeIntent.Status.Processing.code -> {
                        // Nothing to do while the payment is processing
                    }
                    StripeIntent.Status.RequiresAction.code -> {
                        // Busy stays set while the authentication screen runs and is cleared in
                        // handlePaymentAuthenticateResult.
                        listener.onPaymentLaunch(StripePaymentIntentAuthenticateActivity.createIntent(KryApplication.appContext, payload), REQUEST_CODE_PAYMENT_INTENT_AUTHENTICATE)
                    }
                    StripeIntent.Status.RequiresConfirmation.code -> {
                        confirmPaymentIntent(payload.paymentIntentId, payload.confirmRequiredActionUrl)
                    }
                    else -> {
                        notifyError("Cannot create payment method")
                    }
                }
                if (payload.intentStatus != StripeIntent.Status.RequiresAction.code && payload.intentStatus != StripeIntent.Status.RequiresConfirmation.code) {
                    // Skipped for RequiresAction and RequiresConfirmation, because those hand off
                    // to a step that manages the busy state itself.
                    listener.onPaymentUpdate(false)
                }
            },
            error = {
                listener.onPaymentUpdate(false)
                notifyError("Cannot create payment method", apiError = it)
            }
        )
    }

    /**
     * Confirm the payment
     */
    private fun confirmPaymentIntent(paymentIntentId: String, confirmRequiredActionUrl: String) {
        // Busy is set again because this call can also start from the authentication result after
        // busy was cleared.
        listener.onPaymentUpdate(true)
        api.confirmPaymentIntent(
            paymentIntentId,
            confirmRequiredActionUrl,
            success = {
                listener.onPaymentUpdate(false)
                when (it.intentStatus) {
                    StripeIntent.Status.Succeeded.code, StripeIntent.Status.RequiresCapture.code -> {
                        doOnPaymentSuccess()
                    }
                    StripeIntent.Status.Canceled.code -> {
                        notifyError("Payment canceled")
                    }
                    else -> {
                        notifyError("Cannot confirm payment intent")
                    }
                }
            },
            error = {
                listener.onPaymentUpdate(false)
                notifyError("Cannot create payment method", apiError = it)
            }
        )
    }

    /**
     * Handle intent result from activity
     */
    private fun handleIntentResult(intent: Intent, reqCode: Int) {
        // Request codes that match neither branch are ignored without any callback.
        when (reqCode) {
            requestCodePaymentIntentAuthenticate -> {
                // Handle authentication result
                handlePaymentAuthenticateResult(intent)
            }
            // The intent is checked for two results: a payment method chosen in the manage screen
            // and one added through the add-card screen. If both are present, both branches run.
            REQUEST_CODE_PI_CREATE__MANAGE_PAYMENT_METHOD -> {
                // Handle activity result
                PaymentMethodsActivityStarter.Result.fromIntent(intent)?.paymentMethod?.let {
                    it.id?.let { pmID ->
                        listener.onPaymentUpdate(true)
                        // Makes the chosen method the customer's method on the backend. On success
                        // busy is not cleared here; onReloadNeeded leaves the refresh to the
                        // listener.
                        api.updateCustomerPaymentMethod(pmID, {
                            listener.onReloadNeeded()
                        }, {
                            listener.onPaymentUpdate(false)
                            notifyError("Cannot update payment method", apiError = it)
                        })
                    }
                }
                // Uses the saveCard choice the user made on the add-card screen, unlike
                // launchPayment, which always passes true.
                intent.getParcelableExtra<StripePIPaymentMethodResult>("paymentMethod")?.let {
                    // handle PM add flow we need to create payment intent
                    createPaymentIntent(it.paymentMethodId, it.saveCard)
                }
            }
        }
    }

    /**
     * Handle the payment intent authenticate result
     */
    private fun handlePaymentAuthenticateResult(intent: Intent) {
        // The payload carries the intent id and confirm URL that are needed if the SDK reports
        // that confirmation is still required.
        listener.onPaymentUpdate(false)
        val payload = intent.getParcelableExtra<StripePIPaymentAttemptResult>("payload")

        if (payload == null) {
            notifyError("Payload is null")
            return
        }

        // getInt returns 0 for a missing key, so this fallback runs only when the intent has no
        // extras bundle at all.
        val code = intent.extras?.getInt("requestCode") ?: run {
            notifyError("Payment intent data is null")
            return
        }

        stripeSDKController!!.onPaymentResult(
            code,
            intent,
            onSuccess = {
                when (it.intent.status) {
                    // After authentication only Succeeded counts as success. Any other status,
                    // RequiresCapture included, is reported as an error.
                    StripeIntent.Status.RequiresConfirmation -> {
                        confirmPaymentIntent(payload.paymentIntentId, payload.confirmRequiredActionUrl)
                    }
                    StripeIntent.Status.Succeeded -> {
                        // it succeeded
                        doOnPaymentSuccess()
                    }
                    else -> {
                        notifyError("Cannot authenticate payment")
                    }
                }
            },
            onError = {
                notifyError("Cannot authenticate payment")
            }
        )
    }

    /**
     * Notify caller for the error
     */
    private fun notifyError(error: String, errorKey: String? = null, apiError: APIError? = null) {
        // The message text is only logged. An APIError from the backend goes to the listener
        // unchanged. Otherwise the user sees the localized text for errorKey, or
        // "stripe_card_error" when it is null, under the localized "error" title with code -1. For
        // example, notifyError("Payload is null") shows the stripe_card_error text.
        RemoteLog.w(TAG, error)

        apiError?.let { listener.onError(it) } ?: run {
            val errorToShow = errorKey?.let { language.getString(it) } ?: language.getString("stripe_card_error")

            listener.onError(APIError(-1, errorToShow, language.getString("error")))
        }
    }

    /**
     * 6 tags the authentication screen and 151 tags both the add-card and manage screens.
     */
    companion object {
        const val REQUEST_CODE_REDIRECT = 999
        const val REQUEST_CODE_PAYMENT_INTENT_AUTHENTICATE = 6

        const val REQUEST_CODE_PI_CREATE__MANAGE_PAYMENT_METHOD = 151

        const val REQUEST_CODE = 150

        private const val TAG = "STRIPE"
    }
}
