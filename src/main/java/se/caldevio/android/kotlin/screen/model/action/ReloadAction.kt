/*
 * Models the reload action: a TypeValueAction with only a closeable flag and an optional tracking
 * event, and no payload field.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class ReloadAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null
) : TypeValueAction() {

    override val type: String get() = TYPE

    companion object {
        const val TYPE = "reload"
    }
}
