/*
 * Declares a password-verification action typed "verify_password", whose Data holds a password
 * input id and a verify endpoint. Both strings are empty in the shared default used when no data
 * is passed.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class VerifyPasswordAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Data = emptyData,
) : Action() {

    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "verify_password"

        val emptyData = Data(
            passwordInputId = "",
            verifyEndpoint = "",
        )
    }

    data class Data(
        val passwordInputId: String,
        val verifyEndpoint: String,
    )
}
