/*
 * Failed result submission, holding the error logged by IxsafenManager.
 */
package se.caldevio.android.kotlin.flow.steps.ixsafen

import se.caldevio.android.kotlin.api.model.APIError

class IxsafenResultSubmissionCompletedWithError(
    val error: APIError?
) : IxsafenResultSubmissionCompleted()
