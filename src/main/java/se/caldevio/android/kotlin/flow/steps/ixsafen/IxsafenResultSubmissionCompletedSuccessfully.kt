/*
 * Successful result submission; carries no data, only its type matters.
 */
package se.caldevio.android.kotlin.flow.steps.ixsafen

class IxsafenResultSubmissionCompletedSuccessfully() : IxsafenResultSubmissionCompleted()
