/*
 * Declares an action carrying an optional ActionType.Modify payload, which the type resolver
 * identifies by the "modify" constant.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Every parameter has a default and data defaults to null, so readers must handle a missing
 * payload.
 */
data class ModifyAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: ActionType.Modify? = null
) : Action() {
    override val type: String get() = TYPE

    companion object {
        /**
         * Constant for type resolver mechanism
         */
        const val TYPE = "modify"
    }
}
