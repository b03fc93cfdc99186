/*
 * Singleton event signalling that a recovery submission finished without error.
 */
package se.caldevio.android.kotlin.devicerecovery.event

object DeviceRecoverySubmissionCompletedSuccessfully : DeviceRecoverySubmissionCompleted()
