/*
 * Models an external login result, with JSON key qrcode mapped to qrCode by Gson, plus a nested
 * request Body.
 */
package se.caldevio.android.kotlin.login.bankid.model

import com.google.gson.annotations.SerializedName

data class ExternalLoginData(
    val sessionId: String?,
    val deviceId: String?,
    val loginStatus: String,
    @SerializedName("qrcode") val qrCode: String?) {

    /**
     * True only when loginStatus exactly equals "logged_in"; any other value, including different
     * casing, gives false.
     */
    val isLoggedIn: Boolean
        get() = loginStatus == "logged_in"

    data class Body(
        val bankIdSession: String,
        val publicKey: String?
    )
}
