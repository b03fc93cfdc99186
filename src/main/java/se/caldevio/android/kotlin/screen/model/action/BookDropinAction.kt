package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Book Dropin Action
 *
 * Starts the flow to book a dropin meeting.
 * No data needed other than the configurable [snowplowTracker].
 */
data class BookDropinAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null
) : TypeValueAction() {
    /**
     * Getter-only, so every instance reports the same type and copy() cannot change it.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "book_dropin"
    }
}
