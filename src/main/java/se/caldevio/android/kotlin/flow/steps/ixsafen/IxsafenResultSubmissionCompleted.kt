package se.caldevio.android.kotlin.flow.steps.ixsafen

/**
 * Outcome of submitting an Ixsafen result; failures are emitted as values.
 */
sealed class IxsafenResultSubmissionCompleted
