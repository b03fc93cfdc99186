/*
 * Model for the submit_password action. Its data names the password input id and the submit
 * endpoint, and defaults to emptyData when none is given.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class SubmitPasswordAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Data = emptyData
) : Action() {
    override val type: String
        get() = TYPE

    data class Data(
        val passwordInputId: String,
        val submitEndpoint: String
    )

    companion object {
        const val TYPE = "submit_password"
        /**
         * Default data used when none is passed. Both fields are empty strings, not null.
         */
        val emptyData = Data(
            passwordInputId = "",
            submitEndpoint = ""
        )
    }
}
