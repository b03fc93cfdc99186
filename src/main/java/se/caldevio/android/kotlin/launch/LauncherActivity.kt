/*
 * Entry activity that keeps the splash screen up while AppManager prepares startup, then routes
 * the user onward. onCreate may end the task for certain push intents and records any notification
 * URL. Each onResume subscribes to AppManager's launch and unsupported-event streams on the main
 * thread and then calls checkReady; onPause disposes both subscriptions. A READY event opens
 * device recovery when recovery is pending, and contextual login otherwise. An ERROR event, a
 * rooted device or an invalid version drops the splash and shows a dialog.
 */
package se.caldevio.android.kotlin.launch

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.devicerecovery.model.DeviceRecoveryWaitingState
import se.caldevio.android.kotlin.devicerecovery.ui.DeviceRecoveryActivity
import se.caldevio.android.kotlin.dialog.DialogHelper
import se.caldevio.android.kotlin.event.State
import se.caldevio.android.kotlin.launch.event.LaunchEvent
import se.caldevio.android.kotlin.launch.event.UnsupportedEvent
import se.caldevio.android.kotlin.launch.model.StartupData
import se.caldevio.android.kotlin.login.ContextualLoginActivity
import se.caldevio.android.kotlin.login.model.LoginViewContent
import se.caldevio.android.kotlin.util.URLScheme

private const val TAG = "LauncherActivity"

class LauncherActivity : AppCompatActivity() {

    private var launchEventDisposable: Disposable? = null
    private var unsupportedEventDisposable: Disposable? = null

    private var keepSplash = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to be called before super.onCreate for the splash theme to be
        // applied.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        // The abort check runs before the splash condition is set, and finishAndRemoveTask also
        // removes the task from recents.
        if (shouldAbortAppLaunch()) {
            finishAndRemoveTask()
            return
        }

        // The splash stays while keepSplash is true, and only onError, onRootedDevice and
        // onInvalidVersion set it to false.
        splashScreen.setKeepOnScreenCondition { keepSplash }

        handleNotificationUrl()
    }

    override fun onResume() {
        super.onResume()
        // The subscriptions are in place before checkReady is called, and both are renewed on
        // every resume because onPause disposes them.
        subscribeToAppManagerEvents()
        AppManager.get().checkReady()
    }

    override fun onPause() {
        super.onPause()
        // Events emitted while the activity is paused are not handled here.
        launchEventDisposable?.dispose()
        unsupportedEventDisposable?.dispose()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppManager.get().clear()
    }

    /**
     * When startupData is null, recovery is skipped and startLogin starts nothing.
     */
    private fun onReady(startupData: StartupData? = null) {
        // Only a PENDING recovery state opens recovery; any other status goes on to login.
        startupData?.deviceRecoveryState?.let { deviceRecoveryState ->
            if (deviceRecoveryState.status == DeviceRecoveryWaitingState.Status.PENDING) {
                DeviceRecoveryActivity.intent(this, deviceRecoveryState).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION
                }.also {
                    startActivity(it)
                }
                return
            }
        }

        startLogin(
            startupData = startupData,
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION,
        )
    }

    private fun startLogin(startupData: StartupData?, flags: Int) {
        // If startupData or its loginViewContent is null, no activity is started and keepSplash
        // stays true.
        startupData?.loginViewContent?.let { loginViewContent ->
            startNewLogin(loginViewContent, flags, startupData)
        }
    }

    private fun startNewLogin(loginViewContent: LoginViewContent, flags: Int, startupData: StartupData?) {
        // This when is an expression, so it must cover every LoginViewContent subtype, and a new
        // subtype needs its own branch here.
        val intent = when (loginViewContent) {
            is LoginViewContent.Contextual -> getContextualLoginIntent(loginViewContent, startupData)
        }
        intent.flags = flags
        startActivity(intent)
    }

    private fun getContextualLoginIntent(loginViewContent: LoginViewContent.Contextual, startupData: StartupData?): Intent {
        // attempt_auto_login is read from the intent that launched this activity and defaults to
        // false.
        val args = ContextualLoginActivity.Args(
            intent.getBooleanExtra(
                "attempt_auto_login",
                false,
            ),
            loginViewContent,
            startupData?.startupMessage,
            startupData?.secondaryButtonScreenUrl,
            startupData?.topRightRemoteImage,
        )

        return Intent(this, ContextualLoginActivity::class.java).apply {
            // The Args are passed as a Gson JSON string under VIEW_PARAMS, so the receiving side
            // must read the same key and format.
            putExtra("VIEW_PARAMS", GsonInstance.default.toJson(args))
        }
    }

    private fun onError() {
        keepSplash = false
        DialogHelper().showNoConnection(this)
    }

    private fun handleNotificationUrl() {
        // The URL is only stored as a pending action in URLScheme; nothing here opens it.
        intent.getStringExtra("url_scheme")?.let {
            URLScheme.get().setPendingNotificationActionUrl(it)
        }
    }

    /**
     * The launch is aborted when the intent comes from a Braze push notification that opens its URL
     * in the external browser, detected by the "ab_use_webview" extra being present and not true.
     */
    private fun shouldAbortAppLaunch(): Boolean {
        return isIntentFromBrazePushToOpenUrlInExternalBrowser()
    }

    private fun isIntentFromBrazePushToOpenUrlInExternalBrowser(): Boolean {
        val hasExtra = intent.hasExtra("ab_use_webview")
        // Defaults to false when the extra is missing
        val externalBrowserFlagValue = intent.getBooleanExtra("ab_use_webview", false)

        // ab_use_webview=false aborts the launch, while true or a missing extra (hasExtra is
        // false) lets it continue.
        return hasExtra && !externalBrowserFlagValue
    }

    private fun onLaunchEvent(launchEvent: LaunchEvent) {
        // IDLE, LOADING and BANKID_NOT_INSTALLED leave keepSplash unchanged, so the splash stays
        // up.
        when (launchEvent.state) {
            State.READY -> onReady(launchEvent.startupData)
            State.ERROR -> onError()
            State.IDLE, State.LOADING, State.BANKID_NOT_INSTALLED -> {
                // ignore
            }
        }
    }

    private fun subscribeToAppManagerEvents() {
        // The error handlers only log, and after an error the stream delivers nothing more until
        // the next onResume subscribes again.
        launchEventDisposable = AppManager.get().launchEventSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onLaunchEvent(it) },
                { RemoteLog.e(TAG, "Could not subscribe to launchEventsSubject", it) },
            )

        unsupportedEventDisposable = AppManager.get().unsupportedEventSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    when (it) {
                        is UnsupportedEvent.InvalidVersion -> onInvalidVersion(it)
                        UnsupportedEvent.RootedDevice -> onRootedDevice()
                    }
                },
                { RemoteLog.e(TAG, "Could not subscribe to unsupportedEventSubject", it) },
            )
    }

    private fun onRootedDevice() {
        RemoteLog.i(TAG, "The phone is Jailbroken!")
        keepSplash = false
        DialogHelper().displayRootedDeviceAlert(this)
        // AppManager is cleared after the dialog is requested, in the same way as on back press
        // and on an invalid version.
        AppManager.get().clear()
    }

    private fun onInvalidVersion(event: UnsupportedEvent.InvalidVersion) {
        keepSplash = false
        DialogHelper().displayOldVersionAlert(this, event.error)
        AppManager.get().clear()
    }
}
