/*
 * Wraps a password with the creation time and a signature over that time, the device id and
 * "trust-device-password". The signed string does not include the password.
 */
package se.caldevio.android.kotlin.accountrecovery.model.password

import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil

data class TrustedDeviceVerifyPasswordBody(
        val password: String
) {
    val timestamp: Long = System.currentTimeMillis()
    val signature: String? = KeyUtil().sign("$timestamp:${Device.get().id}:trust-device-password")
}
