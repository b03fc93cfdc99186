/*
 * Describes a Stripe PaymentIntents confirm-payment action with the same data shape as the manage
 * action; only TYPE differs.
 */
package se.caldevio.android.kotlin.screen.model.action

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.payment.model.AdjustPurchaseParameters
import se.caldevio.android.kotlin.payment.model.StripePIPaymentParameters
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * [Action] used to represent a payment for Stripe with PaymentIntents - confirm payment.
 */
data class StripePIPaymentAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: StripePIPaymentParameters = emptyData
) : Action() {
    companion object {
        const val TYPE = "payment_stripe_pi_pay"

        /**
         * Created once and shared by every instance built without data, so its JsonObject must not
         * be changed in place.
         */
        val emptyData = StripePIPaymentParameters(
            null,
            0,
            "",
            "",
            JsonObject(),
            AdjustPurchaseParameters("", ""),
            ""
        )
    }

    /**
     * Outside the primary constructor, so equals, hashCode and copy compare and copy only
     * closeable, snowplowTracker and data.
     */
    override val type: String
        get() = TYPE
}
