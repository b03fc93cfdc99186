/*
 * Event signalling a failed recovery submission, carrying an APIError that may be null.
 */
package se.caldevio.android.kotlin.devicerecovery.event

import se.caldevio.android.kotlin.api.model.APIError

class DeviceRecoverySubmissionCompletedWithError(val error: APIError?): DeviceRecoverySubmissionCompleted()
