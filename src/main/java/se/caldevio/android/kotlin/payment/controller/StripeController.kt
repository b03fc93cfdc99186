/*
 * Drives a Stripe card payment after the card screens return, with the host forwarding activity
 * results to handleStripeResult, handlePaymentMethodResult or handleThreeDSecureResult. A card
 * result either charges at once or, when 3D Secure is needed, creates a 3D Secure source, launches
 * a redirect screen and then polls the backend each second until the source is chargeable or
 * fails. Fields set while handling the card result (originId, saveInputSource) are read later by
 * charge, so that result must be handled before any charge. Progress, success and errors all reach
 * the caller only through the listener, with errors passed through notifyError as localized
 * APIError values.
 */
package se.caldevio.android.kotlin.payment.controller

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.stripe.android.ApiResultCallback
import com.stripe.android.CustomerSession
import com.stripe.android.Stripe
import com.stripe.android.core.StripeError
import com.stripe.android.model.Customer
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.Source
import com.stripe.android.model.SourceParams
import java.util.Timer
import java.util.TimerTask
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.payment.StripeRedirectActivity
import se.caldevio.android.kotlin.payment.api.StripeAPIImpl
import se.caldevio.android.kotlin.payment.model.PaymentControllerListener
import se.caldevio.android.kotlin.payment.model.StripeCardResult
import se.caldevio.android.kotlin.payment.model.StripePaymentParameters
import se.caldevio.android.kotlin.util.Language

class StripeController(val listener: PaymentControllerListener) : KoinComponent {

    private var originId: String? = null
    private val language: Language by inject()

    private var api: StripeAPIImpl = StripeAPIImpl()
    private var paymentParameters: StripePaymentParameters? = null
    /**
     * Starts true and is replaced by each card result's saveCard flag; when false, charge sends no
     * origin id.
     */
    private var saveInputSource: Boolean = true
    /**
     * Bound to the main looper so work started from the Timer thread, such as charge, runs on the
     * UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * These codes let the host tell results apart; requestCodeRedirect is the one passed when the
     * 3D Secure redirect screen is launched.
     */
    val requestCode: Int = 150
    val requestCodeRedirect: Int = 999
    val requestCodePaymentMethod: Int = 6000

    companion object {
        private const val TAG = "StripeController"
    }

    private fun startPayment(sourceId: String, threeDSecure: Boolean) {
        if (threeDSecure) {
            verifyThreeDSecure(sourceId)
        } else {
            charge(sourceId)
        }
    }

    private fun verifyThreeDSecure(sourceId: String) {
        // Both parameter checks return early after reporting, so no Stripe call is made without an
        // amount and a key.
        val amount = paymentParameters?.centesimalValue ?: run {
            notifyError("Missing payment parameters")
            return
        }
        // The return URL is built from the app's own scheme plus "stripe_redirect".
        val urlScheme = "${KryApplication.appContext.resources.getString(R.string.app_url_scheme)}://stripe_redirect"
        val params = SourceParams.createThreeDSecureParams(
            amount, language.getString("currency"), urlScheme, sourceId
        )
        val publishableKey = paymentParameters?.publishableKey ?: run {
            notifyError("Missing publishable key")
            return
        }

        val stripe = Stripe(KryApplication.appContext, publishableKey)
        stripe.createSource(params, callback = object : ApiResultCallback<Source> {
            override fun onError(e: Exception) {
                RemoteLog.e(TAG, e.message, e)
                notifyError(e.message ?: "Not able to create 3D source")
            }

            override fun onSuccess(result: Source) {
                // A source without a redirect URL cannot finish 3D Secure, so it is reported as an
                // error rather than launched.
                result.redirect?.url?.let { redirectUrl ->
                    listener.onPaymentLaunch(
                        StripeRedirectActivity.createIntent(
                            KryApplication.appContext,
                            redirectUrl
                        ), requestCodeRedirect
                    )
                } ?: notifyError("Redirect url is null")
            }
        })
    }

    /**
     * On cancel, an "error" extra is shown to the user; without one the spinner is just cleared.
     * Any other code also clears it, and true is always returned.
     */
    fun handleStripeResult(resultCode: Int, data: Intent?): Boolean {
        when (resultCode) {
            Activity.RESULT_OK -> handleTokenizeCardPayment(data)
            Activity.RESULT_CANCELED -> data?.let {
                data.getStringExtra("error")?.let { errorMessage -> notifyError(errorMessage) } ?: run {
                    listener.onPaymentUpdate(false)
                }
            } ?: run { listener.onPaymentUpdate(false) }
            else -> listener.onPaymentUpdate(false)
        }
        return true
    }

    fun handlePaymentMethodResult(resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPaymentUpdate(false)
            return true
        }
        val paymentMethod: PaymentMethod? = data?.getParcelableExtra("selected_payment")
        val sourceId = paymentMethod?.id
        // Only ids with the "src_" prefix are accepted; any other payment method id, or a missing
        // one, yields the unsupported error.
        if (sourceId != null && sourceId.startsWith("src_")) {
            listener.onPaymentUpdate(true)
            CustomerSession.getInstance().setCustomerDefaultSource(sourceId, "card", object : CustomerSession.CustomerRetrievalListener {
                override fun onCustomerRetrieved(customer: Customer) {
                    // Success only asks the listener to reload; no charge is made on this path.
                    listener.onReloadNeeded()
                }

                override fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?) {
                    listener.onPaymentUpdate(false)
                    notifyError(errorMessage)
                }
            })
        } else {
            notifyError("stripe_unsupported_payment_method")
        }

        return true
    }

    /**
     * RESULT_OK returns the polling outcome, cancel reports an error and returns false, and any
     * other code returns true with no action.
     */
    fun handleThreeDSecureResult(resultCode: Int, data: Intent?) : Boolean {
        return when (resultCode) {
            Activity.RESULT_OK -> pollRedirectStatus(data)
            Activity.RESULT_CANCELED -> {
                notifyError("handleThreeDSecure: Invalid result")
                false
            }
            else -> true
        }
    }

    private fun pollRedirectStatus(data: Intent?) : Boolean {
        listener.onPaymentUpdate(true)
        var pollRetryCount = 0
        var polling = true
        val threeDSecureSourceId = data?.extras?.getString("source") ?: run {
            notifyError("pollForStatus: No three_d_secure source")
            return false
        }

        val timer = Timer()
        // Runs at once and then every 1000 ms; cancel is overridden so the Timer's thread stops
        // too.
        timer.schedule(object : TimerTask() {
            override fun cancel(): Boolean {
                timer.cancel()
                return super.cancel()
            }

            override fun run() {
                // Runs with counts 0 to 9 each send one request, so the run at count 10, about ten
                // seconds in, times out.
                if (pollRetryCount >= 10) {
                    polling = false
                    notifyError("pollForStatus: timeout")
                    cancel()
                    return
                }

                api.status(threeDSecureSourceId, { sourceId, status ->
                    if (!polling) {
                        cancel()
                        return@status
                    }

                    // The status text is matched against each enum value's text; an unknown text
                    // gives null, which falls to the else branch and polling goes on.
                    val statusEnum = Source.Status.values().firstOrNull { it.toString() == status }
                    when (statusEnum) {
                        Source.Status.Chargeable -> {
                            polling = false
                            cancel()
                            handler.post { charge(sourceId) } // make sure to run in ui-thread
                        }
                        Source.Status.Consumed, Source.Status.Canceled, Source.Status.Failed -> {
                            polling = false
                            cancel()
                            notifyError("pollForStatus: Invalid source status", "stripe_three_d_secure_error")
                        }
                        else -> RemoteLog.w(TAG, "statusEnum=$statusEnum | No-Op else clause, did you forget to add a branch?")
                    }
                }, {
                    polling = false
                    cancel()
                    notifyError("pollForStatus: Invalid source params from backend", "stripe_three_d_secure_error")
                })

                // Counts requests sent, not replies, so slow replies do not extend the ten tries.
                pollRetryCount++
            }
        }, 0, 1000)
        // Returns true once polling starts; the final outcome arrives later through the listener.
        return true
    }

    private fun handleTokenizeCardPayment(data: Intent?) {
        listener.onPaymentUpdate(true)
        val stripeCardResult: StripeCardResult? = data?.getParcelableExtra("card")
        if (stripeCardResult != null) {
            saveInputSource = stripeCardResult.saveCard
            originId = stripeCardResult.sourceId
            startPayment(stripeCardResult.sourceId, stripeCardResult.threeDSecure)
        } else {
            notifyError("Add card: could not find card result")
        }
    }

    private fun charge(sourceId: String) {
        // The origin id is sent only when the card was meant to be saved.
        val originId = if (saveInputSource) originId else null
        api.charge(sourceId, originId, paymentParameters?.relayPayload, {
            // Success is reported only when payment parameters exist, since adjustPurchase is read
            // from them.
            paymentParameters?.let { listener.onPaymentSuccess(it.adjustPurchase) }
        }, listener::onError)
    }

    /**
     * The first argument is only logged; the user sees errorKey's localized text, or the generic
     * card error when errorKey is null, always with code -1.
     */
    private fun notifyError(error: String, errorKey: String? = null) {
        RemoteLog.e(TAG, error)
        val errorMessage = errorKey?.let(language::getString) ?: language.getString("stripe_card_error")
        listener.onError(APIError(-1, errorMessage, language.getString("error")))
    }
}
