/*
 * Failed credentials fetch, holding the HTTP error or APIError.unknown.
 */
package se.caldevio.android.kotlin.flow.steps.ixsafen

import se.caldevio.android.kotlin.api.model.APIError

class IxsafenCredentialsRequestCompletedWithError(
    val error: APIError?
) : IxsafenCredentialsRequestCompleted()
