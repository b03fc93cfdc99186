/*
 * Models the payment-relay action, visible only inside its module, whose payload is a
 * RelayPaymentController.PaymentParameters rather than a nullable value.
 */
package se.caldevio.android.kotlin.screen.model.action

import com.google.gson.JsonObject
import se.caldevio.android.kotlin.payment.controller.RelayPaymentController
import se.caldevio.android.kotlin.payment.model.AdjustPurchaseParameters
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

internal data class RelayPaymentAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: RelayPaymentController.PaymentParameters = emptyData
) : Action() {

    override val type: String get() = TYPE

    companion object {
        const val TYPE = "payment_relay"
        /**
         * Built once with the companion, so every action built without data reuses this one
         * object.
         */
        val emptyData = RelayPaymentController.PaymentParameters("", JsonObject(), AdjustPurchaseParameters("", ""))
    }
}
