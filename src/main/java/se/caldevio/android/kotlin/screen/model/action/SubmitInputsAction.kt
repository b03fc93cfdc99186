/*
 * Model for the submit_inputs action, carrying optional SubmitInputsParameters. Every property has
 * a default, so a no-argument instance has null data.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class SubmitInputsAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SubmitInputsParameters? = null
) : Action() {
    /**
     * Returns the companion constant, so it is the same for every instance.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "submit_inputs"
    }
}
