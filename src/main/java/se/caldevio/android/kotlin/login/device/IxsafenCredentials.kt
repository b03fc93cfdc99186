/*
 * Pairs a token with an applicant id; neither may be null.
 */
package se.caldevio.android.kotlin.login.device

data class IxsafenCredentials(
        val token: String,
        val applicantId: String
)
