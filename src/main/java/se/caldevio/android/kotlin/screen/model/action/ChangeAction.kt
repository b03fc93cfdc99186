/*
 * Describes an action of fixed type "change". By default it is not closeable and has no tracker
 * event or data.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Change Action
 *
 * Carries the optional [data] from [SingleValueAction].
 */
data class ChangeAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SingleValueAction.Data? = null
) : SingleValueAction() {
    /**
     * Read from the companion constant, so every instance reports the same type.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "change"
    }
}
