/*
 * Sealed base for events that report how a recovery submission finished.
 */
package se.caldevio.android.kotlin.devicerecovery.event

sealed class DeviceRecoverySubmissionCompleted
