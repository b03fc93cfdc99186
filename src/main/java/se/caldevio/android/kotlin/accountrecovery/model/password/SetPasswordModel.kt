/*
 * Wraps a new password with the creation time and a signature over that time, the device id and
 * "password-recovery".
 */
package se.caldevio.android.kotlin.accountrecovery.model.password

import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil

data class SetPasswordModel(val password: String) {
    val timestamp: Long = System.currentTimeMillis()
    val signature: String? = KeyUtil().sign("$timestamp:${Device.get().id}:password-recovery")
}
