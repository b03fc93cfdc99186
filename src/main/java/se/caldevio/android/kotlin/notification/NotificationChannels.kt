/*
 * Holds fixed channel id and display-name pairs for incoming calls, ongoing calls and messages,
 * exposed as companion values.
 */
package se.caldevio.android.kotlin.notification

class NotificationChannels {
    companion object {
        val incomingCall = NotificationChannel("incoming_call", "Call notifications")
        val ongoingCall = NotificationChannel("ongoing_call", "Ongoing call notifications")
        val message = NotificationChannel("messages", "Messages")
    }

    data class NotificationChannel(val id: String, val name: String)
}
