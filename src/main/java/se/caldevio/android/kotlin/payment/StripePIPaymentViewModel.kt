/*
 * Turns entered card details into a Stripe PaymentMethod and publishes its progress as LiveData
 * states. createAuthenticationMethod first posts CreatingPaymentMethod. The Stripe callback then
 * posts either DoneCreatingPaymentMethod with the method id and save-card flag, or
 * CancelCreatingPaymentMethod with a message. Observers see only the read-only state property,
 * never the mutable backing field.
 */
package se.caldevio.android.kotlin.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams

import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.payment.model.StripePIPaymentMethodResult

class StripePIPaymentViewModel(publishableKey: String) : ViewModel() {

    val state: LiveData<StripePIPaymentState>
        get() = _state
    private val _state = MutableLiveData<StripePIPaymentState>()

    /**
     * Created once per view model with the publishable key passed in through the factory.
     */
    val stripe: Stripe = Stripe(KryApplication.appContext, publishableKey)

    fun createAuthenticationMethod(cardParams: CardParams, saveCard: Boolean) {
        // This is set synchronously before the request starts, so the activity shows loading and
        // disables pay at once. Assigning value must happen on the main thread.
        _state.value = CreatingPaymentMethod
        val pmCardParams: PaymentMethodCreateParams =
            PaymentMethodCreateParams.createCard(cardParams)
        stripe.createPaymentMethod(pmCardParams, callback = object :
            ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                // A missing id counts as failure: a result whose id is null posts
                // CancelCreatingPaymentMethod("Missing source id").
                result.id?.let {
                    _state.value = DoneCreatingPaymentMethod(
                        StripePIPaymentMethodResult(
                            it,
                            saveCard
                        )
                    )
                } ?: run { _state.value = CancelCreatingPaymentMethod("Missing source id") }

            }

            override fun onError(error: Exception) {
                RemoteLog.e("STRIPE", error.message, error)
                // A null exception message falls back to "Could not create stripe source", so the
                // activity always gets text to report.
                _state.value = CancelCreatingPaymentMethod(error.message ?: "Could not create stripe source")
            }
        })
    }
}
