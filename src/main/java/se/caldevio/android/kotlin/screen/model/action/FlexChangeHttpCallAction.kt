/*
 * Pairs a FlexChangeHttpCall payload with the closeable flag and tracker, under the type
 * flex_change_call.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class FlexChangeHttpCallAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: FlexChangeHttpCall = emptyData
) : Action() {

    override val type = TYPE

    companion object {
        const val TYPE = "flex_change_call"
        /**
         * One shared instance with an empty url, used as data by every action built without a
         * payload.
         */
        val emptyData = FlexChangeHttpCall("")
    }
}
