package se.caldevio.android.kotlin.accountrecovery.model.ixsafen

import com.google.gson.annotations.SerializedName

/**
 * Description of an Ixsafen Submit body
 */
data class TrustedDeviceIxsafenSubmitBody(

    private val timestamp: Long,

    private val signature: String,

    @SerializedName("applicant_id") private val applicantId: String,

    @SerializedName("sdk_token") private val sdkToken: String
)
