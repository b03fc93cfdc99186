/*
 * Callbacks a payment flow uses to report loading changes, success with purchase parameters, an
 * Intent to launch, reload requests and errors.
 */
package se.caldevio.android.kotlin.payment.model

import android.content.Intent
import se.caldevio.android.kotlin.api.model.APIError

interface PaymentControllerListener {
    fun onPaymentUpdate(loading : Boolean)
    fun onPaymentSuccess(adjustPurchase : AdjustPurchaseParameters)
    fun onPaymentLaunch(intent: Intent, requestCode : Int)
    fun onReloadNeeded()
    fun onError(error : APIError)
}
