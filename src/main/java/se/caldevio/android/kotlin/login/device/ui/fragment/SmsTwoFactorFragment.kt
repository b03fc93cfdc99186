/*
 * Shows the SMS code entry step of device signup, backed by a DeviceRegisterViewModel scoped to
 * the host activity. The code input reports completion through onTwoFactorInputDone, which hands
 * the code to the view model; ready() then checks its length and submit() asks the view model to
 * verify it. Observers on the countdown and on the UI state switch between the resend button and
 * the countdown text, and lock the input while loading.
 */
package se.caldevio.android.kotlin.login.device.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import se.caldevio.android.databinding.FragmentSmsInputBinding
import se.caldevio.android.kotlin.common.ui.BaseFragment
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.login.device.DeviceRegisterViewModel
import se.caldevio.android.kotlin.login.device.ui.SignupFragment
import se.caldevio.android.kotlin.login.device.ui.TwoFactorInput

class SmsTwoFactorFragment : BaseFragment(), SignupFragment, TwoFactorInput.InputDoneListener {

    override fun submit() {
        viewModel.verifyTwoFactor()
    }

    /**
     * True only when the view model holds exactly four characters; a shorter or longer code keeps
     * the step not ready.
     */
    override fun ready(): Boolean = viewModel.twoFactorCode.length == 4

    private var _binding: FragmentSmsInputBinding? = null
    /**
     * Scoped to the activity, so the code and the countdown outlive this fragment's view.
     */
    private val viewModel: DeviceRegisterViewModel by activityViewModel()
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSmsInputBinding.inflate(inflater, container, false)
        val view = binding.root

        binding.titleView.setup(language.getString("sms_input_title"), null)
        binding.sentToTextView.typeface = appFont.regular
        binding.sentToTextView.text =
            "${language.getString("sent_to")} ${viewModel.getReadablePhoneNumber()}"

        binding.resendButton.text = language.getString("resend_sms_code")
        // Stays hidden until the first countdown update decides which resend view shows.
        binding.resendButton.gone()
        binding.resendButton.typeface = appFont.bold
        binding.resendButton.setOnClickListener { viewModel.requestTwoFactorCode() }

        binding.resendTextView.typeface = appFont.regular
        binding.twoFactorInput.setInputDoneListener(this)

        // Observe sms countdown
        viewModel.smsResendCountDown.observe(viewLifecycleOwner) {
            // The !! throws if the countdown LiveData ever emits null.
            updateResendSmsViews(it!!)
        }

        // Observe UI State
        viewModel.uiState.observe(viewLifecycleOwner) {
            when (it) {
                is UIState.Loading -> {
                    binding.twoFactorInput.setEnabled(false)
                    // Refills the input from the view model so the shown digits match the code
                    // being verified.
                    binding.twoFactorInput.fillCode(viewModel.twoFactorCode)
                }

                is UIState.Error,
                is UIState.Idle -> {
                    binding.twoFactorInput.setEnabled(true)
                }
            }
        }

        return view
    }

    // timeLeft is in milliseconds; shown as whole seconds
    private fun updateResendSmsViews(timeLeft: Long) {
        binding.resendButton.visibility =
            if (viewModel.isTimerRunning()) View.GONE else View.VISIBLE
        binding.resendTextView.visibility =
            if (viewModel.isTimerRunning()) View.VISIBLE else View.GONE
        // For example, 2500 ms gives 2.5, which rounds to 3; 400 ms rounds to 0, so the text below
        // is blank.
        val secLeft = ((timeLeft / 1000f).roundToInt())
        binding.resendTextView.text =
            if (secLeft < 1) "" else "${language.getString("resend_code_description")} $secLeft"
    }

    override fun onDestroyView() {
        // The listener is detached before the binding is cleared, so the input cannot call back
        // into a null binding.
        binding.twoFactorInput.setInputDoneListener(null)
        super.onDestroyView()
        _binding = null
    }

    override fun onTwoFactorInputDone() {
        viewModel.onTwoFactorCodeUpdated(binding.twoFactorInput.getCode())
    }
}
