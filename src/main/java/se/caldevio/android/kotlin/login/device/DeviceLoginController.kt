/*
 * Logs a device in by signing the current time with the device id, posting both, and reporting the
 * outcome to a Listener. login() builds a JSON body with device_id, signature and timestamp and
 * gives success and failure lambdas to DeviceLoginAPI. A missing device id or signature ends the
 * attempt as a device death before any request. A reply without session_id, or an error that
 * toVLError cannot map, falls back to generic texts from Language.
 */
package se.caldevio.android.kotlin.login.device

import android.content.Context
import com.google.gson.JsonObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.model.toVLError
import se.caldevio.android.kotlin.login.device.api.DeviceLoginAPI
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.device

class DeviceLoginController(
        val context: Context,
        var listener: Listener?): KoinComponent {

    /**
     * Koin resolves this lazily, on first use, when a generic error or death message is built.
     */
    private val language: Language by inject()

    fun login() {
        val deviceId: String? = device.id
        if (deviceId == null) {
            notifyGenericDeath()
            return
        }
        val keyUtil = KeyUtil()
        val timestamp = System.currentTimeMillis()
        // Signs "timestamp:deviceId", for example "123:abc", from the same timestamp value that
        // goes into the body.
        val signature = keyUtil.sign("$timestamp:$deviceId")
        if (signature == null) {
            notifyGenericDeath()
            return
        }
        val bodyObject = JsonObject()
        bodyObject.addProperty("device_id", deviceId)
        bodyObject.addProperty("signature", signature)
        bodyObject.addProperty("timestamp", timestamp)

        DeviceLoginAPI().postProperties(
                bodyObject,
                { loginDataObject ->
                    val sessionId = loginDataObject["session_id"]?.takeIf { !it.isJsonNull }?.asString
                    if (sessionId != null) {
                        listener?.onDeviceLoginSuccess(sessionId)
                    } else {
                        notifyGenericError()
                    }
                }, { error ->
            val vlError = error.toVLError()
            if (vlError != null) {
                // Only code kill_device becomes a death; other mapped errors pass their own title,
                // message and button.
                if (vlError.code == "kill_device") {
                    listener?.onDeviceLoginDeath(
                            vlError.errorTitle, vlError.errorMessage, vlError.buttonTitle)
                } else {
                    listener?.onDeviceLoginError(
                            vlError.errorTitle, vlError.errorMessage, vlError.buttonTitle)
                }
            } else {
                notifyGenericError()
            }
        })
    }

    private fun notifyGenericError() {
        listener?.onDeviceLoginError(
                language.getString("error"),
                language.getString("login_failed_info"),
                language.getString("try_again"))
    }

    private fun notifyGenericDeath() {
        listener?.onDeviceLoginDeath(
                language.getString("device_login.dead_error_title"),
                language.getString("device_login.dead_error_message"),
                language.getString("ok"))
    }

    interface Listener {
        fun onDeviceLoginSuccess(sessionId: String)
        fun onDeviceLoginError(title: String, message: String, button: String)
        fun onDeviceLoginDeath(title: String, message: String, button: String)
    }
}
