package se.caldevio.android.kotlin.flow.steps.ixsafen

/**
 * Outcome of fetching Ixsafen credentials; failures are emitted as values.
 */
sealed class IxsafenCredentialsRequestCompleted
