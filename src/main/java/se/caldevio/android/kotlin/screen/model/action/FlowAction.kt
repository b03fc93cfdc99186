package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Used for switching to another flow.
 */
data class FlowAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SingleValueAction.Data? = null
) : SingleValueAction() {
    /**
     * A body getter, so type never takes part in equals or copy. Unlike other actions, data
     * defaults to null here.
     */
    override val type: String get() = TYPE

    companion object {
        /**
         * Constant for type resolver mechanism
         */
        const val TYPE = "flow"
    }
}
