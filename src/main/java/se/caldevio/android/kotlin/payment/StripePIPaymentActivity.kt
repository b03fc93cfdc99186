/*
 * Screen that collects card details and returns a Stripe payment method to the caller. The caller
 * starts it through createIntent with a publishable key. onCreate builds the view model with that
 * key and observes its state, and update() maps each state to loading, an error result or a
 * success result. Pressing pay hands the widget's card params and the save-card flag to the view
 * model. Both outcomes end with setResult and finish: the caller reads a "paymentMethod" extra on
 * RESULT_OK or an "error" extra on RESULT_CANCELED.
 */
package se.caldevio.android.kotlin.payment

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.view.MenuItemCompat
import androidx.lifecycle.ViewModelProvider

import se.caldevio.android.R
import se.caldevio.android.databinding.ActivityStripePaymentBinding
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.payment.model.StripePIPaymentMethodResult
import se.caldevio.android.kotlin.util.mediumTitle

class StripePIPaymentActivity : BaseActivity(), TextWatcher {

    private lateinit var binding: ActivityStripePaymentBinding
    private lateinit var model: StripePIPaymentViewModel

    companion object {
        /**
         * The key goes under "publishable_key", the same extra name that onCreate reads, so both
         * must change together.
         */
        fun createIntent(context: Context, publishableKey: String): Intent {
            return Intent(context, StripePIPaymentActivity::class.java).apply {
                putExtra("publishable_key", publishableKey)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the key, the activity finishes with an error result before either the view model
        // or the layout exists.
        val publishableKey = intent?.getStringExtra("publishable_key") ?: return paymentError("no publishable_key")

        val factory = StripePIPaymentViewModelFactory(publishableKey)
        // Observation starts before binding is assigned. This works because LiveData delivers only
        // once the lifecycle is started, which is after onCreate returns, so update() can use
        // binding.
        model = ViewModelProvider(this, factory).get(StripePIPaymentViewModel::class.java).also {
            it.state.observe(this) { state -> state?.let { update(it) } }
        }

        binding = ActivityStripePaymentBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            it.toolbarStripe.mediumTitle(language.getString("pay_with_card"))
            setSupportActionBar(it.toolbarStripe)
            it.payButton.text = language.getString("pay")
            it.payButton.typeface = appFont.semiBold
            it.payButton.applyCustomStyle(KryButtonStyle.Default)
            it.payButton.setOnClickListener { pay() }
            it.checkBox.text = language.getString("save_card_details")
            it.checkBox.typeface = appFont.regular
            it.checkBox.isChecked = false
            it.checkBox.buttonTintList = ColorStateList.valueOf(ColorReference.primary)
            // All three card fields share this watcher, so afterTextChanged re-validates the whole
            // card after any edit.
            it.cardInputWidget.setCardNumberTextWatcher(this)
            it.cardInputWidget.setExpiryDateTextWatcher(this)
            it.cardInputWidget.setCvcNumberTextWatcher(this)
            it.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)
        }

        // This is the default result, so leaving through back or the close button reports
        // RESULT_CANCELED with no extras.
        setResult(RESULT_CANCELED)
    }

    private fun update(state: StripePIPaymentState) {
        when (state) {
            is CreatingPaymentMethod -> {
                showLoading(true)
            }
            is CancelCreatingPaymentMethod -> {
                paymentError(state.message)
            }
            is DoneCreatingPaymentMethod -> {
                completePayment(state.stripePIPaymentMethodResult)
            }
        }
    }

    private fun pay() {
        // When the widget yields no card params, pay does nothing and no state is posted.
        binding.cardInputWidget.cardParams?.let {
            model.createAuthenticationMethod(it, binding.checkBox.isChecked)
        }
    }

    /**
     * Only the spinner and the pay button are toggled. A disabled button keeps a second request
     * from starting while one is in flight.
     */
    private fun showLoading(loading: Boolean) {
        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.payButton.isEnabled = false
        } else {
            binding.progressBar.visibility = View.GONE
            binding.payButton.isEnabled = true
        }
    }

    private fun completePayment(stripePIPaymentMethodResult: StripePIPaymentMethodResult) {
        showLoading(false)
        val returnIntent = Intent()
        // putExtra accepts this result only because its type is Parcelable or Serializable. The
        // caller reads it under "paymentMethod".
        returnIntent.putExtra("paymentMethod", stripePIPaymentMethodResult)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun paymentError(error: String) {
        // The layout is not inflated yet when the publishable key is missing
        if (::binding.isInitialized) {
            showLoading(false)
        }
        val returnIntent = Intent()
        // Messages get a prefix, so "Missing source id" becomes "ADD CARD: Missing source id".
        returnIntent.putExtra("error", "ADD CARD: $error")
        // Errors also use RESULT_CANCELED, so a caller tells an error from a plain cancel only by
        // whether the "error" extra is present.
        setResult(RESULT_CANCELED, returnIntent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.flex, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The shared menu's top-right item is relabelled as a close action, and its localized text
        // doubles as the accessibility description.
        val item = menu.findItem(R.id.menu_flex_top_right_button)
        item.title = language.getString("icon32_cross")
        MenuItemCompat.setContentDescription(item, language.getString("icon32_cross"))
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_flex_top_right_button) {
            // Closing goes through back handling, so the result stays the RESULT_CANCELED set in
            // onCreate.
            this.onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun afterTextChanged(s: Editable?) {
        // This is recomputed after each edit in any watched field, so the button is enabled only
        // while every card field validates.
        binding.payButton.isEnabled = binding.cardInputWidget.validateAllFields()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no implementation needed
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no implementation needed
    }
}
