/*
 * Turns card details into a Stripe card source and publishes progress through state as
 * StripePaymentState values. getSource first emits CreatingSource. On success it emits Done with
 * the source id, whether 3-D Secure is required and the caller's save flag. A missing id or an
 * error emits Cancel with a message. The Stripe client is built once per view model from the
 * publishable key given to the constructor.
 */
package se.caldevio.android.kotlin.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.Source
import com.stripe.android.model.SourceParams
import com.stripe.android.model.SourceTypeModel
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.payment.model.StripeCardResult

internal class StripePaymentViewModel(
    publishableKey: String,
) : ViewModel() {
    private val _state = MutableLiveData<StripePaymentState>()
    val state: LiveData<StripePaymentState>
        get() = _state

    val stripe: Stripe =
        Stripe(
            KryApplication.appContext,
            publishableKey,
        )

    fun getSource(
        cardParams: CardParams,
        saveCard: Boolean,
    ) {
        // LiveData's value setter must be called on the main thread, so getSource has to be called
        // from there.
        _state.value = CreatingSource

        stripe.createSource(
            SourceParams.createCardParams(cardParams),
            callback =
                object : ApiResultCallback<Source> {
                    override fun onSuccess(result: Source) {
                        if (result.id == null) {
                            _state.value = Cancel("Missing source id")
                        } else {
                            // Any non-card source type, or any status other than Required, gives
                            // false. For example, Optional gives false.
                            val threeDSecure =
                                (result.sourceTypeModel as? SourceTypeModel.Card)?.threeDSecureStatus ==
                                    SourceTypeModel.Card.ThreeDSecureStatus.Required

                            _state.value = Done(StripeCardResult(result.id!!, threeDSecure, saveCard))
                        }
                    }

                    override fun onError(e: Exception) {
                        RemoteLog.e(TAG, e.message, e)
                        // Uses fixed text when the exception carries no message.
                        _state.value = Cancel(e.message ?: "Could not create stripe source")
                    }
                },
        )
    }

    companion object {
        private const val TAG = "STRIPE"
    }
}
