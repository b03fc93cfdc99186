/*
 * Holds a FlexNavigation payload under the type flex_navigate. With no data given, the default
 * builds a new FlexNavigation.Finish() for each construction.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class FlexNavigationAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: FlexNavigation = FlexNavigation.Finish()
) : Action() {

    override val type = TYPE

    companion object {
        const val TYPE = "flex_navigate"
    }
}
