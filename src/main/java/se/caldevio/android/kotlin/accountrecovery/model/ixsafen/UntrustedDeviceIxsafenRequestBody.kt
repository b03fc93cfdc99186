/*
 * Sends the phone number, country code, code and public key under snake_case JSON names where
 * annotated; all four are non-null here.
 */
package se.caldevio.android.kotlin.accountrecovery.model.ixsafen

import com.google.gson.annotations.SerializedName

data class UntrustedDeviceIxsafenRequestBody(
    @SerializedName("phone_number") val phoneNumber: String,

    @SerializedName("country_code") val countryCode: String,

    val code: String,

    @SerializedName("pub_key") val pubKey: String
)
