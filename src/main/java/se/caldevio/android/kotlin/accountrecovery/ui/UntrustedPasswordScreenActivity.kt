/*
 * Opens the untrusted-device password screen by hosting one fragment. A caller builds the launch
 * intent with the companion's intent function, and onCreate passes that intent's whole extras
 * bundle to UntrustedDevicePasswordScreenFragment.create, so the extras written there are what the
 * fragment receives.
 */
package se.caldevio.android.kotlin.accountrecovery.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import se.caldevio.android.kotlin.devicerecovery.DeviceRegister
import se.caldevio.android.kotlin.screen.ScreenActivity

class UntrustedPasswordScreenActivity : ScreenActivity() {

    override val isUserIdleStateImportant: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        replace(UntrustedDevicePasswordScreenFragment.create(intent.extras))
    }

    companion object {

        private const val ARG_RESOURCE = "res"
        /**
         * Public, unlike ARG_RESOURCE, so code outside this class can read the DeviceRegister back
         * out of the forwarded extras by this key.
         */
        const val ARG_DEVICE_REGISTER = "dr"

        /**
         * The putExtra overload used for deviceRegister is chosen at compile time, so
         * DeviceRegister must be a type Intent accepts as an extra, such as Parcelable or
         * Serializable.
         */
        fun intent(context: Context, resource: String, deviceRegister: DeviceRegister): Intent {
            return Intent(context, UntrustedPasswordScreenActivity::class.java).apply {
                putExtra(ARG_RESOURCE, resource)
                putExtra(ARG_DEVICE_REGISTER, deviceRegister)
            }
        }
    }
}
