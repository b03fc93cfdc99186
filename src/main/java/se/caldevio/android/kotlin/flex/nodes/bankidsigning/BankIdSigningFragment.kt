/*
 * Shows the BankID signing step of a flex flow. When the view model says the BankID app is
 * installed, the fragment hands it the start URL; otherwise it shows a localized message. The
 * fragment only renders the view model's uiAction and uiState streams, and it forwards onResume
 * and onPause so that polling runs only while the screen is resumed. The action bar is hidden in
 * onCreateView and restored by close(). Polling completion, back press and the error dialog result
 * all exit through close().
 */
package se.caldevio.android.kotlin.flex.nodes.bankidsigning

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.reflect.ParameterizedType
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.caldevio.android.databinding.FragmentBankidSigningBinding
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.login.bankid.BankIdController

class BankIdSigningFragment : FlexFragment<FlexFragmentData.BankIdSigning>(), SimpleDialogFragment.Listener {
    /**
     * Koin passes startCall and flexContext by position to the factory in BankIdSigningModule,
     * which destructures them in this same order.
     */
    private val viewModel: BankIdSigningViewModel by viewModel { parametersOf(args().startCall, flexContext) }
    private var _binding: FragmentBankidSigningBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws outside that window.
     */
    private val binding: FragmentBankidSigningBinding
        get() = checkNotNull(_binding)

    fun close() {
        flexViewModel?.showActionBar()
        // commitAllowingStateLoss lets the removal go through even when it runs after the activity
        // has saved its state.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBankidSigningBinding.inflate(inflater, container, false)
        val root: View = binding.root

        viewModel.uiAction.observe(viewLifecycleOwner) {
            when (it) {
                is BankIdSigningViewModel.UIAction.LaunchBankId -> handleBankIdAvailable(it.url)
                is BankIdSigningViewModel.UIAction.BankIdUnavailable -> handleBankIdUnavailable()
                is BankIdSigningViewModel.UIAction.Finish -> onPollingComplete(it.navigation)
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) {
            when (it) {
                is UIState.Idle -> flexViewModel?.hideLoading()
                is UIState.Loading -> flexViewModel?.showLoading()
                is UIState.Error -> {
                    flexViewModel?.hideLoading()
                    showError(it.title, it.message, it.buttonText)
                }
            }
        }

        // Stays hidden while this screen is shown; close() shows it again.
        flexViewModel?.hideActionBar()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onBackPressed(): Boolean {
        close()
        return true
    }

    /**
     * The fragment is removed before any navigation is applied; a null navigation only closes it.
     */
    private fun onPollingComplete(navigation: FlexNavigation?) {
        close()
        navigation?.run {
            flexViewModel?.handleNavigation(this)
        }
    }

    private fun handleBankIdAvailable(url: String) {
        binding.bankIdText.gone()
        // Hides the unavailable message in case it was shown earlier, then opens the start URL
        // through BankIdController.
        BankIdController.startBankId(requireActivity(), Uri.parse(url))
    }

    private fun handleBankIdUnavailable() {
        // In this case the view model has already started polling, so the screen only needs to
        // show the text.
        binding.bankIdText.text = language.getString("bankid_signing.external_message")
        binding.bankIdText.visible()
    }

    companion object {
        fun create(data: FlexFragmentData.BankIdSigning): BankIdSigningFragment =
            BankIdSigningFragment().apply {
                // Serialize the data with the fragment's generic data type
                val dataType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                // Gson serializes data using the superclass's type argument,
                // FlexFragmentData.BankIdSigning, read by reflection, and stores the JSON under
                // the key fragment_params.
                arguments = Bundle().apply {
                    putString("fragment_params", GsonInstance.default.toJson(data, dataType))
                }
            }
    }

    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        // Either dialog button closes the screen.
        close()
    }
}
