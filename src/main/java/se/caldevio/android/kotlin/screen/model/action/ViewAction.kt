/*
 * Declares a view action typed "view" on top of SingleValueAction, whose data may be null and
 * defaults to null.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class ViewAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SingleValueAction.Data? = null,
) : SingleValueAction() {
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "view"
    }
}
