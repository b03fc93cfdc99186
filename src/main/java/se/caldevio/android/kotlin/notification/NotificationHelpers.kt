/*
 * Factory helpers for notifications. One returns a compat builder preset with the app's monochrome
 * small icon, auto-cancel and the primary brand color for a given channel id. The other builds a
 * platform channel with lights, vibration and badges turned on, at high importance unless told
 * otherwise.
 */
package se.caldevio.android.kotlin.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.ColorReference

class NotificationHelpers {
    companion object {
        fun builder(context: Context, channelId: String): NotificationCompat.Builder {
            return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher_bw)
                .setAutoCancel(true)
                .setColor(ColorReference.primary)
        }

        fun channel(
            id: String,
            name: String,
            importance: Int = NotificationManager.IMPORTANCE_HIGH
        ): NotificationChannel {
            // The platform channel class requires API 26, and creating one does not register it;
            // it must still be passed to NotificationManager.
            return NotificationChannel(id, name, importance).apply {
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }
        }
    }
}
