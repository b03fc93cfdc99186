/*
 * Holds login response fields, each nullable, with JSON key qrcode read into qrCode.
 */
package se.caldevio.android.kotlin.login.bankid.model

import com.google.gson.annotations.SerializedName

data class LoginData(
    val bankIdSession: String?,
    val startUrl: String?,
    @SerializedName("qrcode") val qrCode: String?
)
