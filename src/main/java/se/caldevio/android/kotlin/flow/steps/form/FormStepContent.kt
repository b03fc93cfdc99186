/*
 * The three kinds of events FormStepManager emits per path: current loading state, the load
 * result, and the submit result.
 */
package se.caldevio.android.kotlin.flow.steps.form

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.userdetails.model.UserDetailsForm

sealed class FormStepContent {
    /**
     * loading is a var because the manager flips it in place on the stored instance during a
     * submit.
     */
    data class FormContentState(val path: String, var loading: Boolean, val submitEndpoint: String? = null) : FormStepContent()
    /**
     * form is null when the load failed.
     */
    data class FormContentLoaded(val path: String, val form: UserDetailsForm?) : FormStepContent()
    data class FormContentSubmitted(val path: String, val success: Boolean, val error: APIError? = null) : FormStepContent()
}
