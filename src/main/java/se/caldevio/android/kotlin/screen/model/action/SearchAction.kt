/*
 * Describes a search action: the type getter returns the fixed TYPE string, and data defaults to
 * one shared companion Parameters instance.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class SearchAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Parameters = emptyParameters
) : Action() {
    companion object {
        const val TYPE = "search"

        val emptyParameters = Parameters(
            endpoint = "",
            context = null,
            placeholder = null
        )
    }

    /**
     * Not a constructor property, so the data class's equals, hashCode and copy ignore it.
     */
    override val type: String
        get() = TYPE

    data class Parameters(
        val endpoint: String,
        val context: Any?,
        val placeholder: String?
    )
}
