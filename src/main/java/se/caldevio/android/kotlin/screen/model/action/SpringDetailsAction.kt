package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * [Action] of type spring_details.
 * The [Action.data] will have a single member.
 * Example:
 *
 * ```json
 * {
 *   "type": "spring_details",
 *   "data": {
 *     "value": "123"
 *   }
 * }
 * ```
 **/
data class SpringDetailsAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Data? = null
) : SingleValueAction() {
    companion object {
        /**
         * Must match the JSON type string. The type getter returns it, so every instance reports
         * spring_details.
         */
        const val TYPE = "spring_details"
    }

    override val type: String
        get() = TYPE
}
