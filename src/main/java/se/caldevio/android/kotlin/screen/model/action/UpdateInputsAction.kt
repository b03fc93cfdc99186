/*
 * Defines an action whose optional data lists input updates, identified by the fixed TYPE
 * constant.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class UpdateInputsAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: UpdateInputsParameters? = null
) : Action() {
    override val type: String
        get() = UpdateInputsAction.TYPE

    companion object {
        const val TYPE = "update_inputs"
    }
}
