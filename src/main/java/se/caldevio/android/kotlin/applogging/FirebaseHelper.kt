/*
 * Handles Firebase setup, Crashlytics consent, the notification permission check and upload of the
 * FCM token. initializeApp must run before submitCurrentToken, which does nothing while no
 * FirebaseApp exists. Both Crashlytics methods read the stored opt-in flag on each call. When it
 * is off, they discard queued reports and clear the user id.
 */
package se.caldevio.android.kotlin.applogging

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.storage.DefaultStorage
import se.caldevio.android.kotlin.util.LoginUtil

object FirebaseHelper : KoinComponent {

    private const val TAG = "FirebaseHelper"

    private val defaultStorage: DefaultStorage by inject()
    private val loginUtil: LoginUtil by inject()

    /**
     * Whether the user lets the app show notifications, as sent to the server in a header.
     */
    enum class NotificationsPermissionState(val value: String) {
        ENABLED("enabled"),
        DISABLED("disabled")
    }

    /**
     * Resolved on first use, so appContext only needs to be set by then.
     */
    private val context: Context by lazy { KryApplication.appContext }

    fun initializeApp() {
        FirebaseApp.initializeApp(context)
    }

    fun initializeCrashlytics() {
        // Queued crash reports are uploaded or deleted, based on the flag at this moment.
        if(defaultStorage.isFirebaseCrashlyticsEnabled) {
            FirebaseCrashlytics.getInstance().sendUnsentReports()
        } else {
            FirebaseCrashlytics.getInstance().deleteUnsentReports()
        }
    }

    fun setUserIdentifier(userId: String?) {
        if(!defaultStorage.isFirebaseCrashlyticsEnabled) {
            // Clears any earlier id while consent is off, even when userId is non-null.
            FirebaseCrashlytics.getInstance().setUserId("")
            return
        }

        // A null id leaves the id set earlier unchanged.
        userId?.let {
            FirebaseCrashlytics.getInstance().setUserId(it)
        }
    }

    /**
     * Reads the system setting for this app at call time.
     */
    fun areNotificationsEnabled(): NotificationsPermissionState =
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            NotificationsPermissionState.ENABLED
        } else {
            NotificationsPermissionState.DISABLED
        }

    /**
     * Fetches the current FCM registration token and hands it to the server (and Adjust).
     * Nothing is posted when no FirebaseApp is initialised.
     */
    fun submitCurrentToken() {
        if (FirebaseApp.getApps(context).isEmpty()) {
            return
        }
        // The listener runs later, when the token task completes.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                RemoteLog.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            // A null or empty token is skipped, so nothing is posted for it.
            task.result?.takeIf { it.isNotEmpty() }?.let { loginUtil.postNotificationToken(it) }
        }
    }
}
