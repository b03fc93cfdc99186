/*
 * Models the modify-card action: an Action with an optional ModifyCard payload, a closeable flag
 * and a tracking event, with its type fixed by the companion constant.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.screen.model.card.ModifyCard
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class ModifyCardAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: ModifyCard? = null
) : Action() {

    companion object {
        const val TYPE = "modify_card"
    }

    override val type: String get() = TYPE

}
