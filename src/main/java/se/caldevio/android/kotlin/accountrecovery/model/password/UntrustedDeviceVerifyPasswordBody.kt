/*
 * Request body with phone number and country code under snake_case keys, plus a code, a password
 * and a DeviceBody whose timestamp and signature the caller supplies.
 */
package se.caldevio.android.kotlin.accountrecovery.model.password

import com.google.gson.annotations.SerializedName

data class UntrustedDeviceVerifyPasswordBody(@SerializedName("phone_number") val phoneNumber: String,
                                             @SerializedName("country_code") val countryCode: String,
                                             val code: String,
                                             val password: String,
                                             val device: DeviceBody)
