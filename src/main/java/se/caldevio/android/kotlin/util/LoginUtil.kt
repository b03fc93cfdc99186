/*
 * LoginUtil handles the client side of login: a password prompt dialog, push-token registration
 * with the backend, creating and checking the server session, and logout. Session creation and a
 * successful heartbeat both end in loadLoggedInConfig, which fetches the app config and reports
 * the outcome through a Boolean callback. Logout clears the local session, idle timer, user data
 * and cookies, then relaunches the app. Repeated logouts are throttled through lastLogoutTime, and
 * because Koin registers the class as a single, that timestamp is shared by every caller.
 */
package se.caldevio.android.kotlin.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.rxjava3.core.Single

import java.net.CookieHandler
import java.net.CookieManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.module.Module
import org.koin.dsl.module

import se.caldevio.android.R
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.idletimer.IdleTimer
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.api.LoginAPI
import se.caldevio.android.kotlin.meeting.poller.MeetingPoller
import se.caldevio.android.kotlin.storage.LoginStorage

class LoginUtil : KoinComponent {

    /**
     * These dependencies are resolved from Koin on first access rather than at construction, so
     * they only need to be registered by the time they are first used.
     */
    private val appConfigManager by lazy { get<AppConfigManager>() }
    private val loginStorage by lazy { get<LoginStorage>() }
    private val language by lazy { get<Language>() }
    private val idleTimer by lazy { get<IdleTimer>() }
    /**
     * Starts at zero, so the first logout after creating this single is never ignored.
     */
    private var lastLogoutTime = 0L

    /**
     * OK passes the entered non-empty text to callback. Cancel passes null only when
     * abortLoginOnCancel is true; otherwise Cancel just dismisses and callback is never invoked.
     */
    fun showInputPasswordDialog(
        activity: ComponentActivity?,
        title: String?,
        descriptionText: String?,
        abortLoginOnCancel: Boolean,
        callback: (String?) -> Unit
    ) {
        val dialogView = View.inflate(activity, R.layout.dialog_password_input, null)
        val dialogText = dialogView.findViewById<TextView>(R.id.inputPasswordDialog)
        val input = dialogView.findViewById<EditText>(R.id.inputPasswordEditText)
        dialogText.text = descriptionText

        // The positive button gets a null listener here and a real click handler in the show
        // listener. Buttons only exist once the dialog is shown, and replacing the default handler
        // stops the dialog from closing on its own when input fails validation.
        val dialog = AlertDialog.Builder(activity, R.style.InputDialog)
            .setView(dialogView).setTitle(title).setCancelable(false)
            .setPositiveButton(language.getString("ok"), null)
            .setNegativeButton(language.getString("cancel")) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                if (abortLoginOnCancel) {
                    callback(null)
                }
            }.create()

        dialog.setOnShowListener {
            val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // Showing the keyboard is posted to the view's queue, so it runs after the focus
            // change has been processed rather than during it.
            input.onFocusChangeListener = View.OnFocusChangeListener { _: View?, _: Boolean ->
                input.post {
                    val imm =
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            input.requestFocus()
            // Done, or an Enter key-down, goes through the same path as tapping OK. Returning true
            // tells the IME the action was consumed.
            input.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
                val handled =
                    actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
                if (handled) {
                    okButton.performClick()
                }
                handled
            }
            okButton.setOnClickListener { onPositiveButtonClick(input, callback, dialog) }
        }
        // This asks for the soft keyboard to be visible as soon as the dialog window takes focus,
        // alongside the focus-based request above.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
        // With a null activity no observer is added, so the dialog is never dismissed on pause.
        activity?.lifecycle?.addObserver(DialogDismissLifecycleObserver(dialog))
    }

    private fun onPositiveButtonClick(
        input: EditText,
        callback: (String?) -> Unit,
        dialog: AlertDialog
    ) {
        val inputStr = input.text.toString()
        // Empty input shows a centered toast and leaves the dialog open without calling callback.
        if (inputStr.nullOrEmpty()) {
            val toast: Toast = Toast.makeText(dialog.context, "Field can't be empty", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        } else {
            callback(inputStr)
        }
    }

    // Dismisses the dialog when the owning activity is paused
    private inner class DialogDismissLifecycleObserver(dialog: AlertDialog?) :
        LifecycleEventObserver {
        /**
         * After the first ON_PAUSE the reference is dropped, so later pause events do nothing
         * while the observer stays registered.
         */
        private var dialog: AlertDialog? = dialog

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event === Lifecycle.Event.ON_PAUSE) {
                dialog?.dismiss()
                dialog = null
            }
        }
    }

    fun postTokenDeviceRecovery() {
        // Without an initialized FirebaseApp there is no default Firebase instance for
        // FirebaseMessaging, so the method returns before touching it.
        if (FirebaseApp.getApps(KryApplication.appContext).isEmpty()) {
            return
        }

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String?> ->
            if (!task.isSuccessful) {
                RemoteLog.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            // The token is fetched asynchronously. A failed fetch is logged and dropped, and a
            // null or empty device id also ends the attempt silently.
            val token = task.result as String

            // Post device id along with token when doing device recovery
            val deviceId = Device.get().id ?: return@addOnCompleteListener
            if (!token.nullOrEmpty() && !deviceId.nullOrEmpty()) {
                postNotificationTokenDeviceRecovery(token, deviceId)
            }
        }
    }

    /**
     * The token is sent together with the public key from KeyUtil, and the outcome is only logged.
     */
    private fun postDeviceToken(notificationToken: String) {
        LogHelper.i(TAG, "Post device token $notificationToken")
        val keyUtil = KeyUtil()
        LoginAPI.postNotificationTokenWithPublicKey(
            notificationToken,
            keyUtil.base64PublicKey(),
            {
                LogHelper.i(TAG, "Successfully saved token $notificationToken")
            }, {
                RemoteLog.e(TAG, "Failed to save token $notificationToken")
            })
    }

    /**
     * The same token also goes to AdjustTracker, independently of whether the backend post
     * succeeds.
     */
    fun postNotificationToken(token: String) {
        postDeviceToken(token)
        AdjustTracker.setPushToken(token)
    }

    fun postNotificationTokenDeviceRecovery(token: String, deviceId: String) {
        LoginAPI.postNotificationTokenDeviceRecovery(
            token, deviceId, {
                LogHelper.i(TAG, "Successfully saved token for device recovery $token")
            }, {
                LogHelper.i(TAG, "Failed to save token for device recovery $token")
            })
    }

    /**
     * callback receives the result of the config load, not of session creation. A session that is
     * created but followed by a failed config fetch reports false, while a failed session exchange
     * goes to errorCallback instead.
     */
    fun createKrySession(
        grandIdSessionId: String,
        callback: (Boolean) -> Unit,
        errorCallback: (APIError) -> Unit
    ) {
        LoginAPI.getKrySession(grandIdSessionId, {
            loadLoggedInConfig { success: Boolean -> callback(success) }
        }, { error: APIError ->
            LogHelper.i(TAG, "Could not login on backend")
            errorCallback(error)
        })
    }

    /**
     * The Single never signals an error, because any failure maps to false. Unlike
     * checkForActiveSession, this variant loads no config and clears no cookies.
     */
    fun rxCheckForActiveSession(readTimeout: Int?): Single<Boolean> {
        return Single.create { emitter ->
            LoginAPI.checkForActiveSession(readTimeout, {
                emitter.onSuccess(true)
            }, {
                emitter.onSuccess(false)
            })
        }
    }

    /**
     * On success the result comes from loadLoggedInConfig. On failure cookies are cleared and the
     * meeting poller stopped, but Session is left untouched and no relaunch happens.
     */
    fun checkForActiveSession(callback: (Boolean) -> Unit) {
        LogHelper.i(TAG, "Sending heartbeat")
        LoginAPI.checkForActiveSession(null, {
            LogHelper.i(TAG, "Successfully sent heartbeat")
            loadLoggedInConfig(callback)
        }, {
            LogHelper.i(TAG, "Failed to send heartbeat")
            clearCookies()
            MeetingPoller.get().stopTimer()
            callback(false)
        })
    }

    fun logout(userInitiatedLogout: Boolean = true) {
        RemoteLog.i(TAG, "Trying to logout: userInitiatedLogout=$userInitiatedLogout")
        // Ignore repeated logout requests within LOGOUT_DELAY milliseconds
        if (System.currentTimeMillis() - lastLogoutTime < LOGOUT_DELAY) {
            return
        }

        // Example: a logout at t=10000 stores 10000, so a call at t=11500 (difference 1500 < 2000)
        // returns early while a call at t=12000 proceeds.
        lastLogoutTime = System.currentTimeMillis()

        FirebaseHelper.setUserIdentifier("")
        // The deliberate-logout flag is set only when auto-login is enabled and the logout is
        // user-initiated, so logout(false) leaves it unchanged.
        if (appConfigManager.config.autoLoginEnabled && userInitiatedLogout) {
            loginStorage.setDeliberateLogout(true)
        }

        if (Session.getInstance().hasSessionId()) {
            // The server logout is asynchronous and its result is only logged. Local cleanup below
            // runs immediately, whatever the server answers.
            LoginAPI.logout(
                {
                    RemoteLog.i(TAG, "Successfully logged out")
                },
                {
                    RemoteLog.w(TAG, "Error when trying to logout: statusCode=${it.statusCode}")
                })
        } else {
            RemoteLog.i(TAG, "User is already logged out")
        }

        Session.getInstance().clear()
        idleTimer.stopTimer()
        UserUtil.clear()

        clearCookies()

        // Relaunch comes last, after all local session state has been cleared.
        AppManager.get().relaunch()
    }

    private fun clearCookies() {
        RemoteLog.i(TAG, "Clearing cookies as part of the logout")
        // The cast assumes the default handler is a java.net.CookieManager, and removeAll empties
        // its whole store, not just the session cookie.
        val manager = CookieHandler.getDefault() as CookieManager
        manager.cookieStore.removeAll()
    }

    private fun getAppConfig(success: (Boolean) -> Unit) {
        LogHelper.i(TAG, "Getting app-config")

        LoginAPI.getAppConfig({ config ->
            LogHelper.i(TAG, "Received app-config: $config")
            // The config is stored before success(true), so callers see the new config when their
            // callback runs.
            appConfigManager.setConfig(config)
            success(true)
        }, {
            RemoteLog.e(TAG, "Failed to get app config from server")
            success(false)
        })
    }

    /**
     * This currently forwards getAppConfig's Boolean unchanged.
     */
    private fun loadLoggedInConfig(callback: (Boolean) -> Unit) {
        getAppConfig { success: Boolean ->
            if (!success) {
                callback(false)
                return@getAppConfig
            }
            callback(true)
        }
    }

    companion object {
        private const val TAG = "LoginUtil"
        /**
         * The value is in milliseconds, compared against differences of
         * System.currentTimeMillis().
         */
        private const val LOGOUT_DELAY = 2000

        val module: Module = module {
            // Registering a single gives one shared instance, so the logout throttle applies
            // across all callers.
            single { LoginUtil() }
        }
    }
}
