// Stand-in for the identity-capture SDK (no registry serves it). This activity replaces the camera
// screens and the upload to the remote identity service: it shows nothing and at once reports the
// flow as done, or as failed when the flow cannot run (no SDK token, no steps).
package com.ixsafen.android.sdk.capture

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class IxsafenCaptureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.getStringExtra(EXTRA_TOKEN)
        val steps = intent.getStringArrayExtra(EXTRA_STEPS)
        val error = when {
            token.isNullOrBlank() -> "No SDK token"
            steps.isNullOrEmpty() -> "No capture steps"
            else -> null
        }
        if (error == null) {
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, error))
        }
        finish()
    }

    internal companion object {
        const val EXTRA_TOKEN = "ixsafen_sdk_token"
        const val EXTRA_STEPS = "ixsafen_flow_steps"
        const val EXTRA_ERROR = "ixsafen_error"
        const val RESULT_ERROR = RESULT_FIRST_USER
    }
}
