/*
 * Sign-step values keyed by stepId: a mutable model with state, request, poll count and response;
 * a launch carrying a url; and a cancellation event with optional title and message.
 */
package se.caldevio.android.kotlin.flow.steps.sign

sealed class SignStep {

    data class SignStepModel(
        val stepId: String,
        var state: State = State.IDLE,
        var request: SignRequest? = null,
        var polls: Int = 0,
        var response: SignResponse? = null
    ) : SignStep()

    data class SignStepLaunch(val stepId: String, val url: String) : SignStep()

    data class SignStepCancelledEvent(val stepId: String, val title: String?, val message: String?): SignStep()
}
