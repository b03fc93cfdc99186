// Stand-in for the identity-capture SDK's client (no registry serves it): it stands in for the
// device camera and the remote identity service. See IxsafenCaptureActivity.
package com.ixsafen.android.sdk.capture

import android.app.Activity
import android.content.Intent
import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.android.sdk.capture.upload.Captures

/**
 * Starts the capture flow of a config and turns the flow's activity result into a call on an
 * [IxsafenResultListener].
 */
interface Ixsafen {

    interface IxsafenResultListener {
        fun userCompleted(captures: Captures)
        fun userExited(exitCode: ExitCode)
        fun onError(exception: IxsafenException)
    }

    fun createIntent(config: IxsafenConfig): Intent

    fun startActivityForResult(activity: Activity, requestCode: Int, config: IxsafenConfig)

    fun handleActivityResult(resultCode: Int, data: Intent?, listener: IxsafenResultListener)
}
