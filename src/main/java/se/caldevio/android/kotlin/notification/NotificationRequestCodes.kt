package se.caldevio.android.kotlin.notification

/**
 * Ids of the app's notifications, also used as the request codes of their pending intents.
 */
enum class NotificationRequestCodes(val code: Int) {
    CALLING(1),
    PRESCRIPTION(2),
    INBOX(3)
}
