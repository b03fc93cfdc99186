/*
 * Hosts Stripe's payment method picker as a pass-through. onCreate opens the picker at once,
 * preselecting the id passed through createIntent. onActivityResult then forwards the picker's
 * result code and data unchanged to this activity's caller and finishes.
 */
package se.caldevio.android.kotlin.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.view.PaymentMethodsActivityStarter

internal class StripePaymentMethodActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args =
            PaymentMethodsActivityStarter.Args.Builder()
                .setInitialPaymentMethodId(intent.extras?.getString(SELECTED_PAYMENT_METHOD_ID))
                .build()

        PaymentMethodsActivityStarter(this).startForResult(args)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only the picker's result ends the activity. Any other request code goes to the
        // superclass and leaves the activity open.
        if (requestCode == PaymentMethodsActivityStarter.REQUEST_CODE) {
            setResult(resultCode, data)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val SELECTED_PAYMENT_METHOD_ID = "selectedPaymentMethodId"

        fun createIntent(
            context: Context,
            selectedPaymentMethodId: String? = null,
        ): Intent =
            Intent(context, StripePaymentMethodActivity::class.java).apply {
                putExtra(SELECTED_PAYMENT_METHOD_ID, selectedPaymentMethodId)
            }
    }
}
