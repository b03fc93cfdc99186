package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * [Action] of type store_review.
 *
 * There is no [Action.data] since the [Action.type] defines the functionality
 * rather than a data point.
 * Example:
 *
 * ```json
 * {
 *   "type": "store_review"
 * }
 * ```
 **/
data class StoreReviewAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null
) : TypeValueAction() {
    companion object {
        /**
         * Only the type identifies this action. With no data, two instances are equal when their
         * closeable and tracker values match.
         */
        const val TYPE = "store_review"
    }

    override val type: String
        get() = TYPE
}
