/*
 * Shows the trusted-device password screen and turns its view model's UI actions into navigation.
 * The factory keeps the host's extras as arguments, and the view model is backed by a new
 * AccountRecoveryAPI. onCreateView observes uiAction with the view lifecycle, so the observer
 * stops when the view is destroyed. Each action starts device recovery, shows an error or
 * relaunches the app.
 */
package se.caldevio.android.kotlin.accountrecovery.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.accountrecovery.api.AccountRecoveryAPI
import se.caldevio.android.kotlin.devicerecovery.ui.DeviceRecoveryActivity
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class TrustedDevicePasswordScreenFragment : ScreenFragment() {
    companion object {
        fun create(extras: Bundle?): TrustedDevicePasswordScreenFragment {
            val fragment = TrustedDevicePasswordScreenFragment()
            fragment.arguments = extras
            return fragment
        }
    }

    override fun instantiateViewModel(): TrustedDevicePasswordViewModel {
        return TrustedDevicePasswordViewModel(AccountRecoveryAPI())
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Without a context no view is returned and the observer below is never registered.
        val context = context ?: return null
        // If the base class supplies another view model type, the safe cast yields null and no
        // actions are observed.
        val viewModel = viewModel as? TrustedDevicePasswordViewModel
        viewModel?.uiAction?.observe(viewLifecycleOwner) { event ->
            when (event) {
                is TrustedDevicePasswordViewModel.UIAction.LaunchIxsafen -> {
                    // Passes the token and applicant id from the event's ixsafen section, plus the
                    // submit endpoint, to the device-recovery screen.
                    val intent = DeviceRecoveryActivity.intent(
                        context,
                        ixsafenToken = event.body.ixsafen.sdkToken,
                        ixsafenApplicantId = event.body.ixsafen.applicantId,
                        submitEndpoint = event.body.submitEndpoint
                    )
                    startActivity(intent)
                } is TrustedDevicePasswordViewModel.UIAction.Error -> {
                    // Errors without a vlError are dropped silently.
                    event.error.vlError?.let { showError(it) }
                }
                is TrustedDevicePasswordViewModel.UIAction.Relaunch -> {
                    AppManager.get().relaunch(true)
                }
            }
        }
        return rootView
    }
}
