/*
 * Collects a phone number and country code for device signup and passes both to the
 * DeviceRegisterViewModel shared across the hosting activity. The country code comes from a picker
 * activity started for a result. That result is handed to the view model, whose countryCode
 * LiveData then refills the field with a "+" prefix. Each edit of the number field is pushed to
 * the view model. ready() validates the view model's phoneNumber, and submit() asks the view model
 * to request a two-factor code.
 */
package se.caldevio.android.kotlin.login.device.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import se.caldevio.android.databinding.FragmentPhoneInputBinding
import se.caldevio.android.kotlin.common.ui.BaseFragment
import se.caldevio.android.kotlin.common.utils.setCursorColor
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.login.device.DeviceRegisterViewModel
import se.caldevio.android.kotlin.login.device.countrycode.CountryCodePickerActivity
import se.caldevio.android.kotlin.login.device.ui.SignupFragment
import se.caldevio.android.kotlin.util.isPhoneValid

class PhoneInputFragment : BaseFragment(), SignupFragment {

    private var _binding: FragmentPhoneInputBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so other signup fragments in the same activity see the same country
     * code and phone number.
     */
    private val viewModel: DeviceRegisterViewModel by activityViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPhoneInputBinding.inflate(inflater, container, false)

        with(binding) {
            titleView.setup(
                language.getString("phone_input_header"),
                language.getString("phone_input_description")
            )

            // Bound to the view lifecycle, so the observer is dropped in onDestroyView; for
            // example, a value of "46" is shown as "+46".
            viewModel.countryCode.observe(viewLifecycleOwner) {
                countryCode.setText("+$it", TextView.BufferType.EDITABLE)
            }

            countryCode.hint = language.getString("select_country_code")
            countryCode.typeface = appFont.regular
            countryCode.background = dynamicDrawable.textInputLine()
            // The field opens the country picker when tapped instead of being typed into.
            countryCode.setOnClickListener {
                showCountryCodeList()
            }
            countryCode.defineAccessibilityRoleAsButton()

            phoneNumber.hint = language.getString("phone_number")
            phoneNumberEditText.setCursorColor(ColorReference.primary)
            phoneNumberEditText.typeface = countryCode.typeface
            phoneNumberEditText.background = dynamicDrawable.textInputLine()

            phoneNumberEditText.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Sends the whole current text on every change, including when the field is
                // cleared.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.onPhoneNumberUpdated(s.toString())
                }
            })
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for this request code is handled; a successful result without a
        // "country_code" extra is ignored, and anything else goes to the superclass.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("country_code")?.let { countryCode ->
                viewModel.onCountryCodeUpdated(countryCode)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun submit() {
        viewModel.requestTwoFactorCode()
    }

    /**
     * Reads the view model rather than the field, so readiness reflects the last text sent from
     * afterTextChanged.
     */
    override fun ready() = viewModel.phoneNumber.isPhoneValid()

    private fun showCountryCodeList() {
        // Context is null when the fragment is detached; in that case no picker is launched.
        val context = context ?: return
        startActivityForResult(CountryCodePickerActivity.createIntent(context), REQUEST_COUNTRY_CODE)
    }

    companion object {
        /**
         * Must match the check in onActivityResult, or picker results are passed to the
         * superclass.
         */
        private const val REQUEST_COUNTRY_CODE = 1
    }
}
