/*
 * Handles Firebase Cloud Messaging callbacks. Refreshed tokens are passed to LoginUtil. Incoming
 * messages are routed by their data map: a meetingId sends the message to the video-call handler
 * on the incoming-call channel. Otherwise the title and text come from the notification payload,
 * each falling back to a data key. They are then posted on the message channel under one fixed id,
 * with a tap intent that opens LauncherActivity.
 */
package se.caldevio.android.kotlin.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.launch.LauncherActivity
import se.caldevio.android.kotlin.notification.NotificationChannels
import se.caldevio.android.kotlin.notification.NotificationHelpers
import se.caldevio.android.kotlin.notification.NotificationRequestCodes
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.android.kotlin.videomeeting.VideoCallPushMessageHandler

/**
 * Receives the FCM pushes and token refreshes. A new token goes to the server; a push for a
 * meeting ("meetingId") is an incoming call; any other push is shown as a message notification
 * that starts the app, handing its "url_scheme" link to LauncherActivity.
 */
class PushMessagingService : FirebaseMessagingService() {

    /**
     * Resolved lazily through Koin on first access, so the Koin graph has to be started before a
     * token arrives.
     */
    private val loginUtil: LoginUtil by inject()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        loginUtil.postNotificationToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        val meetingId = data[KEY_MEETING_ID]
        if (meetingId != null) {
            VideoCallPushMessageHandler(this, NotificationChannels.incomingCall).handleMeeting(meetingId, data)
            return
        }
        // The notification payload takes precedence over the data keys. For example, a push with
        // data title "A" and notification title "B" shows "B".
        val title = message.notification?.title ?: data[KEY_TITLE]
        val text = message.notification?.body ?: data[KEY_MESSAGE]
        // A push with neither a title nor a text is logged and dropped. Either one alone is enough
        // to show it.
        if (title == null && text == null) {
            RemoteLog.i(TAG, "Push without text ignored")
            return
        }
        showMessage(title, text, data[KEY_URL_SCHEME])
    }

    private fun showMessage(title: String?, text: String?, urlScheme: String?) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannels.message
        // Creating a channel that already exists does not create a second one, so doing it on each
        // push guarantees the channel exists before notify.
        manager.createNotificationChannel(NotificationHelpers.channel(channel.id, channel.name))
        val intent = Intent(this, LauncherActivity::class.java).apply {
            // CLEAR_TOP brings an existing LauncherActivity forward and removes the activities
            // above it, instead of stacking a new instance.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            urlScheme?.let { putExtra(KEY_URL_SCHEME, it) }
        }
        // FLAG_UPDATE_CURRENT with the fixed INBOX request code reuses one pending intent and
        // replaces its extras. The most recent push's url_scheme is therefore the one delivered on
        // tap.
        val pendingIntent = PendingIntent.getActivity(
            this, NotificationRequestCodes.INBOX.code, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationHelpers.builder(this, channel.id)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .build()
        // Posting under the same INBOX id replaces the previous message notification, so only the
        // latest one is shown.
        manager.notify(NotificationRequestCodes.INBOX.code, notification)
    }

    companion object {
        private const val TAG = "PushMessagingService"
        private const val KEY_MEETING_ID = "meetingId"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_URL_SCHEME = "url_scheme"
    }
}
