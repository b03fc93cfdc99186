/*
 * Turns BiometricPrompt callbacks into calls on its own Listener: success, cancel or error.
 */
package se.caldevio.android.kotlin.login.device

import androidx.biometric.BiometricPrompt

class BiometricPromptHandler(
    var listener: Listener?
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
        // Pressing the prompt's negative button counts as a cancel, not an error; every other
        // error code passes its message on.
        if (errMsgId == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            handleCancel()
        } else {
            handleError(errString)
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        listener?.onSuccess()
    }

    private fun handleCancel() {
        listener?.onCancel()
    }

    private fun handleError(errorMessage: CharSequence? = null) {
        listener?.onError(errorMessage)
    }

    /**
     * After this, later callbacks do nothing, since each one goes through listener?.
     */
    fun destroy() {
        listener = null
    }

    interface Listener {
        fun onSuccess()
        fun onError(errString: CharSequence? = null)
        fun onCancel()
    }
}
