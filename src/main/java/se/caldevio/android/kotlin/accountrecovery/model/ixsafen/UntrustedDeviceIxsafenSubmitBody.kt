package se.caldevio.android.kotlin.accountrecovery.model.ixsafen

import com.google.gson.annotations.SerializedName

/**
 * Request fields plus timestamp, signature and Ixsafen ids; unlike the request, pubKey may be null.
 */
data class UntrustedDeviceIxsafenSubmitBody(
    @SerializedName("phone_number") private val phoneNumber: String,

    @SerializedName("country_code") private val countryCode: String,

    private val code: String,

    @SerializedName("pub_key") private val pubKey: String?,

    private val timestamp: Long,

    private val signature: String,

    @SerializedName("applicant_id") private val applicantId: String,

    @SerializedName("sdk_token") private val sdkToken: String
)
