/*
 * Base activity that keeps an authenticated heartbeat going while any of its subclasses is in the
 * foreground. onResume starts a java.util.Timer that sends a PUT to the heartbeat endpoint right
 * away and then at a fixed interval, and onPause cancels it. An HTTP error status from 400 to 599
 * logs the user out, except when the activity is a DoctorCallingActivity. The companion fields
 * hold app-wide foreground state: onResume sets them and onPause clears them, and Android normally
 * pauses the leaving activity before resuming the next one. It also offers a single cancellable
 * loading dialog through showLoading and hideLoading.
 */
package se.caldevio.android.kotlin.activity

import android.app.Activity
import android.app.NotificationManager
import android.content.Context

import java.util.Timer
import java.util.TimerTask

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.dialog.LoadingDialog
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.meeting.calling.ui.DoctorCallingActivity
import se.caldevio.android.kotlin.notification.NotificationRequestCodes
import se.caldevio.android.kotlin.util.AlertUtil
import se.caldevio.android.kotlin.util.DateTimeUtil
import se.caldevio.android.kotlin.util.LoginUtil

abstract class HeartBeatActivity : BaseActivity(), KoinComponent
{
    companion object
    {
        private const val TAG: String = "HEARTBEAT"
         // Shared by every HeartBeatActivity subclass. It points at the resumed activity and is
         // null between onPause and the next onResume.
         var currentActivity: Activity? = null

        var appInFront: Boolean = false
    }

    val context : Context
        get() = this

    val loginUtil: LoginUtil by inject()
    private var heartBeatTimer: Timer? = null
    private var isSendingHeartbeats: Boolean = false
    private var loadingDialog: LoadingDialog? = null

    // At most one dialog exists at a time, and none is created while finishing. Cancelling it, for
    // example with the back key, runs this activity's onBackPressed.
    protected open fun showLoading() {
        if (loadingDialog == null && !this.isFinishing)
        {
            loadingDialog = LoadingDialog(this).apply {
                setCancelable(true)
                setOnCancelListener {
                    onBackPressed()
                }
                show()
            }
        }
    }

    protected open fun hideLoading() {
        val dialog = loadingDialog ?: return
        AlertUtil.safeDismissDialog(dialog)
        // Clearing the field lets the next showLoading create a new dialog.
        loadingDialog = null
    }

    override fun onResume() {
        super.onResume()
        RemoteLog.i(TAG, "App is in the foreground")
        // The flag stops a second timer from starting when the activity resumes while one is still
        // running.
        if(!isSendingHeartbeats) {
            startHeartbeat(this)
        }
        appInFront = true
        currentActivity = this
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Coming to the foreground removes any posted calling, prescription and inbox
        // notifications.
        notificationManager.cancel(NotificationRequestCodes.CALLING.code)
        notificationManager.cancel(NotificationRequestCodes.PRESCRIPTION.code)
        notificationManager.cancel(NotificationRequestCodes.INBOX.code)
    }

    override fun onPause() {
        super.onPause()
        RemoteLog.i(TAG, "App is in the background")
        stopHeartBeat()
        appInFront = false
        currentActivity = null
    }

    // A new Timer is built on every start because a cancelled java.util.Timer cannot schedule
    // tasks again. Its task runs on the timer's own background thread, not the main thread. With
    // an initial delay of 0, one heartbeat goes out as soon as the activity resumes.
    private fun startHeartbeat(context : Context) {
        if (needsHeartBeat())
        {
            LogHelper.i(TAG, "Starting heartbeat timer")
            isSendingHeartbeats = true
            val timer = Timer()
            timer.schedule(object : TimerTask()
            {
                override fun run()
                {
                    sendHeartbeat(context)
                }
            }, /* initial delay = */ 0, /* period = */ DateTimeUtil.hearBeatPollingIntervalInMillis)
            heartBeatTimer = timer
        }
    }

    private fun stopHeartBeat() {
        LogHelper.i(TAG, "Stopping heartbeat timer")
        // Subclasses that return false from needsHeartBeat never start a timer, so there is
        // nothing to cancel.
        if (needsHeartBeat())
        {
            isSendingHeartbeats = false
            heartBeatTimer?.cancel()
        }
    }

    private fun sendHeartbeat(context : Context) {
        // Without a session id no request is made, so a logged-out user is never logged out again
        // by this path.
        if (!Session.getInstance().hasSessionId())
        {
            return
        }

        LogHelper.i(TAG, "Sending heartbeat")
        val activity = this
        HTTP.put("/api/user/heartbeat").request(
            {
                LogHelper.i(TAG, "Successfully sent heartbeat")
            },
            { error ->
                LogHelper.i(TAG, "Failed to send heartbeat with status code: ${error.statusCode}")
                // Any client or server error ends the session, for example 401 or 503. The context
                // passed in is this activity, so the check exempts the calling screen from
                // automatic logout.
                if (error.statusCode in 400..599 && context !is DoctorCallingActivity)
                {
                    RemoteLog.i(TAG, "User is logged out")
                    activity.loginUtil.logout(false)
                }
            }
        )
    }

    open fun needsHeartBeat() : Boolean = true
}
