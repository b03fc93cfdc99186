/*
 * Describes an action of fixed type "child". By default it is not closeable and has no tracker
 * event or data.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Child Action
 *
 * Carries the optional [data] from [SingleValueAction].
 */
data class ChildAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SingleValueAction.Data? = null
) : SingleValueAction() {
    /**
     * This is computed from TYPE and is not a constructor field, so equals and copy ignore it.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "child"
    }
}
