/*
 * Hosts the trusted-device password screen. intent() packs a resource string into the extras, and
 * onCreate passes those extras to the fragment it installs.
 */
package se.caldevio.android.kotlin.accountrecovery.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import se.caldevio.android.kotlin.screen.ScreenActivity

class TrustedDevicePasswordScreenActivity : ScreenActivity() {
    companion object {
        private const val ARG_RESOURCE = "res"

        fun intent(context: Context, resource: String): Intent {
            val intent = Intent(context, TrustedDevicePasswordScreenActivity::class.java)
            intent.putExtra(ARG_RESOURCE, resource)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every intent extra becomes the fragment's arguments, not only the resource. This runs on
        // every onCreate, including after recreation.
        replace(
            TrustedDevicePasswordScreenFragment.create(intent.extras)
        )
    }
}
