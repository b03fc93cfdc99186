package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Used for submitting input fields (multiple) before completing a flex-widget
 */
data class FlexSubmitInputsAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Data = emptyData
) : Action() {
    /**
     * Declared as a getter in the body rather than in the constructor, so type stays out of
     * equals, hashCode and copy and always returns TYPE.
     */
    override val type: String get() = TYPE

    data class Data(
        val call: FlexHttpCall,
        val inputIds: List<String>
    )

    /**
     * Every action built without data shares the single emptyData instance held here.
     */
    companion object {
        /**
         * Constant for type resolver mechanism
         */
        const val TYPE = "flex_submit_inputs"

        /**
         * Empty data object to support sanity values (enables us to not have to handle null data
         */
        val emptyData = Data(FlexHttpCall(""), emptyList())
    }
}
