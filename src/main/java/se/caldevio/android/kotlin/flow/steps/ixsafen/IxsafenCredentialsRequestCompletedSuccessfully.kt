package se.caldevio.android.kotlin.flow.steps.ixsafen

/**
 * IxsafenManager builds this only when token or applicantId is non-empty.
 */
class IxsafenCredentialsRequestCompletedSuccessfully(
    val token: String?,
    val applicantId: String?
) : IxsafenCredentialsRequestCompleted()
