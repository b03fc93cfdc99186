/*
 * Carries a device id plus an Ixsafen applicant id and SDK token; only submitEndpoint is mutable
 * and nullable.
 */
package se.caldevio.android.kotlin.accountrecovery.model.ixsafen

/**
 * Description of an Ixsafen response body
 */
data class IxsafenResponseBody(
    val deviceId: String,

    val ixsafen: Ixsafen,

    var submitEndpoint: String? = null
) {
    data class Ixsafen(
        val applicantId: String,

        val sdkToken: String
    )
}
