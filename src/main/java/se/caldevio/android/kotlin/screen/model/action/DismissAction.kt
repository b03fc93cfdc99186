package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Dismiss Action
 *
 * No data needed other than the configurable [snowplowTracker].
 */
data class DismissAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null
) : TypeValueAction() {
    /**
     * Declared outside the constructor, so equality depends only on closeable and snowplowTracker.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "dismiss"
    }
}
