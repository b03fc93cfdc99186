/*
 * Defines a session update action whose Parameters carry a session id, a relaunch flag and an
 * optional device id and country code.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class UpdateSessionAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Parameters = emptyData
) : Action() {

    override val type: String
        get() = TYPE

    data class Parameters(
        val id: String,
        val relaunch: Boolean,
        val deviceId: String?,
        val countryCode: String?
    )

    companion object {
        const val TYPE = "update_session"
        /**
         * Default data has an empty id, no relaunch, and no device id or country code.
         */
        val emptyData = Parameters("", false, null, null)
    }
}
