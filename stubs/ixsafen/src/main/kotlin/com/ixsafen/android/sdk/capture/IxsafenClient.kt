// Stand-in for the identity-capture SDK (no registry serves it): the client behind IxsafenFactory.
package com.ixsafen.android.sdk.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.android.sdk.capture.upload.Captures

internal class IxsafenClient(private val context: Context) : Ixsafen {

    override fun createIntent(config: IxsafenConfig): Intent =
        Intent(context, IxsafenCaptureActivity::class.java)
            .putExtra(IxsafenCaptureActivity.EXTRA_TOKEN, config.sdkToken)
            .putExtra(IxsafenCaptureActivity.EXTRA_STEPS, config.flowSteps.map { it.name }.toTypedArray())

    override fun startActivityForResult(activity: Activity, requestCode: Int, config: IxsafenConfig) {
        activity.startActivityForResult(createIntent(config), requestCode)
    }

    override fun handleActivityResult(resultCode: Int, data: Intent?, listener: Ixsafen.IxsafenResultListener) {
        when (resultCode) {
            Activity.RESULT_OK -> listener.userCompleted(Captures())
            Activity.RESULT_CANCELED -> listener.userExited(ExitCode.USER_CANCELED)
            else -> listener.onError(
                IxsafenException(data?.getStringExtra(IxsafenCaptureActivity.EXTRA_ERROR) ?: "Capture failed")
            )
        }
    }
}
