/*
 * Shows the password screen for a device that is not yet trusted. It creates its view model with a
 * new AccountRecoveryAPI and takes a DeviceRegister from the arguments under "dr". It hands that
 * DeviceRegister to the view model and then turns each UIAction into an app relaunch, a
 * DeviceRecoveryActivity start or an error message. create is how the arguments get attached.
 */
package se.caldevio.android.kotlin.accountrecovery.ui

import android.os.Bundle
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.accountrecovery.api.AccountRecoveryAPI
import se.caldevio.android.kotlin.devicerecovery.DeviceRegister
import se.caldevio.android.kotlin.devicerecovery.ui.DeviceRecoveryActivity
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class UntrustedDevicePasswordScreenFragment : ScreenFragment() {

    override fun instantiateViewModel(): UntrustedDevicePasswordViewModel {
        return UntrustedDevicePasswordViewModel(AccountRecoveryAPI())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragment = this
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Returning here means no observer is registered and no DeviceRegister is read.
        val context: Context = fragment.context
            ?: return null

        // A safe cast, so if viewModel is some other type, no events are observed and the model
        // never receives deviceRegister.
        val model: UntrustedDevicePasswordViewModel? =
            viewModel as? UntrustedDevicePasswordViewModel

        // Missing "dr" throws; the model must receive this before actions arrive, because it drops
        // every action while its deviceRegister is null.
        val deviceRegister = arguments?.getParcelable<DeviceRegister>("dr") ?: throw IllegalStateException("no model")
        if (model != null) {
            model.deviceRegister = deviceRegister
        }
        // Delivery is tied to the view's lifecycle. The same deviceRegister is forwarded to
        // DeviceRecoveryActivity on LaunchIxsafen.
        model?.uiAction?.observe(viewLifecycleOwner, Observer { uiAction ->
            when (uiAction) {
                is UntrustedDevicePasswordViewModel.UIAction.Relaunch -> {
                    // Relaunches after the view model has stored the new session and device id.
                    AppManager.get().relaunch(true)
                }
                is UntrustedDevicePasswordViewModel.UIAction.LaunchIxsafen -> {
                    // the second parameter of intent() keeps its default value
                    startActivity(
                        DeviceRecoveryActivity.intent(
                            context,
                            ixsafenToken = uiAction.body.ixsafen.sdkToken,
                            ixsafenApplicantId = uiAction.body.ixsafen.applicantId,
                            deviceRegister = deviceRegister,
                            submitEndpoint = uiAction.body.submitEndpoint
                        )
                    )
                }
                is UntrustedDevicePasswordViewModel.UIAction.Error -> {
                    // An APIError whose vlError is null shows nothing.
                    uiAction.error.vlError?.let { fragment.showError(it) }
                }
            }

        })

        return view
    }

    companion object {
        /**
         * The extras become the arguments and must carry a DeviceRegister under "dr", or
         * onCreateView throws.
         */
        fun create(extras: Bundle?): UntrustedDevicePasswordScreenFragment {
            return UntrustedDevicePasswordScreenFragment().apply {
                arguments = extras
            }
        }
    }
}
