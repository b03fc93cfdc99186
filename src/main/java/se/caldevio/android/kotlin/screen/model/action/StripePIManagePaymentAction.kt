/*
 * Describes a Stripe PaymentIntents manage-payment action; type returns TYPE, and data defaults to
 * emptyData, so every instance built without data shares one StripePIPaymentParameters object.
 */
package se.caldevio.android.kotlin.screen.model.action

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.payment.model.AdjustPurchaseParameters
import se.caldevio.android.kotlin.payment.model.StripePIPaymentParameters
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * [Action] used to represent a payment for Stripe with PaymentIntents - manage payment.
 */
data class StripePIManagePaymentAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: StripePIPaymentParameters = emptyData
) : Action() {
    companion object {
        const val TYPE = "payment_stripe_pi_manage"

        /**
         * Created once, so its mutable JsonObject is shared by all defaulted instances, and a
         * change to it shows in each of them.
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

    override val type: String
        get() = TYPE
}
