/*
 * Pairs a FlexStartHttpCall payload with the closeable flag and tracker, under the type
 * flex_start.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class FlexStartHttpCallAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: FlexStartHttpCall = emptyData
) : Action() {

    override val type = TYPE

    companion object {
        const val TYPE = "flex_start"
        /**
         * One shared empty-url instance, used as data by every action built without a payload.
         */
        val emptyData = FlexStartHttpCall("")
    }
}
