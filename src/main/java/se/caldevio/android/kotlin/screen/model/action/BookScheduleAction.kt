package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Book Schedule Action
 *
 * Starts the flow to book a scheduled meeting.
 * No data needed other than the configurable [snowplowTracker].
 */
data class BookScheduleAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null
) : TypeValueAction() {
    override val type: String
        get() = TYPE

    companion object {
        /**
         * A compile-time constant, so it works in when branches and annotations without an
         * instance.
         */
        const val TYPE = "book_schedule"
    }
}
