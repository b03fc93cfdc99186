/*
 * Holds a caller-supplied timestamp and signature plus the device public key, which is computed at
 * construction and sent as pub_key.
 */
package se.caldevio.android.kotlin.accountrecovery.model.password

import com.google.gson.annotations.SerializedName

import se.caldevio.android.kotlin.util.KeyUtil

data class DeviceBody(val timestamp: Long, val signature: String) {
    @SerializedName("pub_key") val pubKey: String? = KeyUtil().base64PublicKey()
}
