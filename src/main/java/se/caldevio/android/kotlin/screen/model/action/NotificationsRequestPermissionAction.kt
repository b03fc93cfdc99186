/*
 * Models the notification-permission request as a SingleValueAction. All three constructor values
 * have defaults, so it can be built with no arguments.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class NotificationsRequestPermissionAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Data? = null
) : SingleValueAction() {

    companion object {
        const val TYPE = "notifications_request_permission"
    }

    override val type: String get() = TYPE
}
