/*
 * Runs the Stripe next action, such as a 3-D Secure challenge, for a payment intent and hands the
 * outcome back to the caller. A caller builds the launch intent with createIntent, which stores
 * the attempt result under the "payload" extra. onCreate reads that result, sets the 3DS2 UI
 * config, builds a Stripe client from the stored publishable key and starts the next action with
 * the client secret. When the Stripe flow returns, onActivityResult adds the request code and the
 * original attempt result to the returned data, passes the result code through and finishes.
 */
package se.caldevio.android.kotlin.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.PaymentAuthConfig
import com.stripe.android.PaymentAuthConfig.Stripe3ds2Config
import com.stripe.android.PaymentAuthConfig.Stripe3ds2LabelCustomization
import com.stripe.android.PaymentAuthConfig.Stripe3ds2ToolbarCustomization
import com.stripe.android.PaymentAuthConfig.Stripe3ds2UiCustomization
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.payment.model.StripePIPaymentAttemptResult

/**
 * Handles the payment intent authentication next action in an Activity.
 */
internal class StripePaymentIntentAuthenticateActivity : AppCompatActivity() {
    private lateinit var stripePIPaymentAttemptResult: StripePIPaymentAttemptResult

    private lateinit var stripe: Stripe

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the activity is launched without this extra.
        stripePIPaymentAttemptResult = intent.getParcelableExtra(STRIPE_PI_PAYMENT_ATTEMPT_RESULT_KEY)!!

        val stripe3ds2UiCustomization =
            Stripe3ds2UiCustomization.Builder()
                .setLabelCustomization(Stripe3ds2LabelCustomization.Builder().build())
                .setToolbarCustomization(Stripe3ds2ToolbarCustomization.Builder().build())
                .build()
        // Sets the 3DS2 UI config, with default label and toolbar styles, before
        // handleNextActionForPayment starts the flow.
        PaymentAuthConfig.init(
            PaymentAuthConfig.Builder()
                .set3ds2Config(
                    Stripe3ds2Config.Builder().setUiCustomization(stripe3ds2UiCustomization).build(),
                )
                .build(),
        )

        stripe =
            Stripe(
                KryApplication.appContext,
                PaymentConfiguration.getInstance(this).publishableKey,
            )
        // Starts authentication only on first creation. After recreation the flow is already
        // running and its result still arrives in onActivityResult, so starting it again would
        // repeat the challenge.
        if (savedInstanceState == null) {
            stripe.handleNextActionForPayment(this, stripePIPaymentAttemptResult.clientSecret)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        RemoteLog.i(
            TAG,
            "onActivityResult: stripePIPaymentAttemptResult=${stripePIPaymentAttemptResult.intentStatus}",
        )

        // With null data nothing is attached, and the caller receives only the result code. The
        // "payload" key is the same value as STRIPE_PI_PAYMENT_ATTEMPT_RESULT_KEY.
        data?.apply {
            putExtra("requestCode", requestCode)
            putExtra("payload", stripePIPaymentAttemptResult)
        }

        setResult(resultCode, data)
        finish()
    }

    companion object {
        private const val TAG = "StripePaymentIntentAuthenticateActivity"

        /**
         * createIntent writes under this key, onCreate reads it, and onActivityResult reuses the
         * same literal for the returned payload.
         */
        private const val STRIPE_PI_PAYMENT_ATTEMPT_RESULT_KEY = "payload"

        fun createIntent(
            context: Context,
            payload: StripePIPaymentAttemptResult,
        ): Intent =
            Intent(context, StripePaymentIntentAuthenticateActivity::class.java).apply {
                putExtra(STRIPE_PI_PAYMENT_ATTEMPT_RESULT_KEY, payload)
            }
    }
}
