package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * A action for communicating with the backend and acting on a response.
 */
data class HttpAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Data = emptyData
) : Action() {
    /**
     * A body getter, so type stays out of equals, hashCode and copy.
     */
    override val type get() = TYPE

    /**
     * The data specific for doing a http call
     */
    data class Data(
        val method: String,
        val path: String,
        val body: Any,
        val completionType: CompletionType,
        val newResource: String?,
        val completionAction: Action?
    )

    /**
     * Every action built without data shares this one instance, which uses CompletionType.RELOAD
     * and leaves newResource and completionAction null.
     */
    companion object {
        /**
         * Constant for type resolver mechanism
         */
        const val TYPE = "http"
        /**
         * Empty data object to support sanity values (enables us to not have to handle null data
         */
        val emptyData = Data("", "", "", CompletionType.RELOAD, null, null)
    }
}
