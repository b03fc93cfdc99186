package se.caldevio.android.kotlin.accountrecovery.model.ixsafen

/**
 * Description of an Ixsafen request body
 */
data class TrustedDeviceIxsafenRequestBody(

    val signature: String,

    val timestamp: Long

)
