package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Book Doctor Action
 *
 * Starts the flow of booking a doctor for the user.
 */
data class BookDoctorAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SingleValueAction.Data? = null
) : SingleValueAction() {
    /**
     * Computed from TYPE rather than passed in, so it stays out of equals, hashCode and copy.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "book_doctor"
    }
}
