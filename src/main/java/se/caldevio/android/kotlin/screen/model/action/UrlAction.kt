/*
 * Defines a URL action whose optional data is SingleValueAction's shared Data type.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class UrlAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SingleValueAction.Data? = null
) : SingleValueAction() {

    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "url"
    }
}
