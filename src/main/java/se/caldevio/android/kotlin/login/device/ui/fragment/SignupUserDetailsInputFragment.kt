/*
 * Reuses the generic user details input screen as a signup step. submit() hands the inherited form
 * to the activity-scoped DeviceRegisterViewModel to register the device. ready() always returns
 * true, so this step does no readiness check of its own.
 */
package se.caldevio.android.kotlin.login.device.ui.fragment

import android.os.Bundle
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import se.caldevio.android.kotlin.login.device.DeviceRegisterViewModel
import se.caldevio.android.kotlin.login.device.ui.SignupFragment
import se.caldevio.android.kotlin.userdetails.model.UserDetailsForm
import se.caldevio.android.kotlin.userdetails.ui.fragment.UserDetailsInputFragment

class SignupUserDetailsInputFragment : UserDetailsInputFragment(), SignupFragment {

    override fun submit() {
        viewModel.registerDevice(form)
    }

    override fun ready(): Boolean {
        return true
    }

    companion object {

        fun newInstance(form: UserDetailsForm): SignupUserDetailsInputFragment {
            val fragment = SignupUserDetailsInputFragment()

            val bundle = Bundle()
            // The argument key "form" must match the key used where the arguments are read back.
            bundle.putParcelable("form", form)
            fragment.arguments = bundle

            return fragment
        }
    }

    private val viewModel: DeviceRegisterViewModel by activityViewModel()
}
