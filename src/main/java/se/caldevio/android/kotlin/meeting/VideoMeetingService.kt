/*
 * Runs as a started foreground service that posts an ongoing, low-importance notification, so the
 * call keeps running in the background. Tapping the notification brings FlexActivity back.
 */
package se.caldevio.android.kotlin.meeting

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import org.koin.android.ext.android.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.notification.NotificationChannels
import se.caldevio.android.kotlin.notification.NotificationHelpers
import se.caldevio.android.kotlin.util.Language

/** Allows video call to stay active when app is sent to background. */
class VideoMeetingService : Service() {

    private val language: Language by inject()
    private val notificationChannel = NotificationChannels.ongoingCall

    /**
     * Binding is not supported, so the service runs only when started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The channel must exist before startForeground posts the notification on Android O and
        // later. Creating a channel with an id that already exists doesn't add a second one.
        initChannel(this)

        val notificationIntent =  Intent(this, FlexActivity::class.java)
            .setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions. SINGLE_TOP
        // reuses FlexActivity when it is already on top.
        val pendingIntent =  PendingIntent.getActivity(applicationContext, 0, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(this, NotificationChannels.ongoingCall.id)
            .setContentTitle(language.getString("notification.video_meeting.ongoing.title"))
            .setContentText(language.getString("notification.video_meeting.ongoing.message"))
            .setSmallIcon(R.drawable.ic_doctor_calling_answer)
            .setContentIntent(pendingIntent)
            .setOngoing(true).build()

        // From Android Q the service type is passed explicitly, taken from the manifest; both
        // branches use the same notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(246, notification,  ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
        } else {
            startForeground(246, notification)
        }

        // After the system kills the service it is recreated, possibly with a null intent, which
        // the unused intent tolerates.
        return START_STICKY
    }

    private fun initChannel(context: Context) {
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The id and name arguments still read the class field, because this local of the same
        // name isn't in scope until its declaration ends.
        val notificationChannel = NotificationHelpers.channel(
            id = notificationChannel.id,
            name = notificationChannel.name,
            importance = NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(notificationChannel)
    }
}
