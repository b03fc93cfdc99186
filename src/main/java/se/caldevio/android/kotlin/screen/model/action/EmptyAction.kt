/*
 * Describes an action with no payload, marked only by its closeable flag, tracker and the fixed
 * type "empty".
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class EmptyAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null
) : TypeValueAction() {

    override val type = TYPE

    companion object {
        /**
         * Callers can compare a type string against this constant.
         */
        const val TYPE = "empty"
    }
}
