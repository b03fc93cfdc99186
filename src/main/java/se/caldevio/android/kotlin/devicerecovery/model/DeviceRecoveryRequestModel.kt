/*
 * Holds the fields of a device recovery request, each mapped by Gson's SerializedName to a
 * snake_case JSON key. The properties are private, so code outside the class can only supply them
 * through the constructor.
 */
package se.caldevio.android.kotlin.devicerecovery.model

import com.google.gson.annotations.SerializedName

data class DeviceRecoveryRequestModel (
    @SerializedName("phone_number")
    private val phoneNumber: String,
    @SerializedName("country_code")
    private val countryCode: String,
    @SerializedName("auth_code")
    private val authCode: String,
    @SerializedName("pub_key")
    private val pubKey: String?,
    @SerializedName("timestamp")
    private val timestamp: Long,
    @SerializedName("signature")
    private val signature: String,
    @SerializedName("applicant_id")
    private val applicantId: String,
    @SerializedName("sdk_token")
    private val sdkToken: String
 )
