/*
 * Acts as the app-wide singleton that runs startup, picks and drives the login method (SSO, BankID
 * or device login) and starts the main, launcher and calling screens. It is the listener for
 * `LaunchController`, `BankIdController` and `DeviceLoginController`. Their callbacks either start
 * an activity from the application context or emit an event on one of the `PublishSubject` streams
 * that screens observe. The flow begins with `checkReady`, which loads the launch controller. A
 * successful login ends in `launchMain`, which clears shared state and then restarts the timers.
 * `relaunch` clears the same state, rebuilds the relaunch-scoped Koin modules and restarts the
 * launcher only when the app is at least STARTED.
 */
package se.caldevio.android.kotlin

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import androidx.biometric.BiometricManager
import androidx.lifecycle.Lifecycle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import io.reactivex.rxjava3.subjects.PublishSubject
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import se.caldevio.android.kotlin.accountrecovery.ui.TrustedDevicePasswordScreenActivity
import se.caldevio.android.kotlin.activity.HeartBeatActivity
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.activity.SignupActivity
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.applogging.AppLogging
import se.caldevio.android.kotlin.bottomnavigation.TabManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.countrypicker.ui.CountryPickerActivity
import se.caldevio.android.kotlin.di.clearOnAppRelaunchModules
import se.caldevio.android.kotlin.event.State
import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.flex.FlexViewModel
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.nodes.meetingroom.ui.ImageUploadGlobalState
import se.caldevio.android.kotlin.flow.FlowManager
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.idletimer.IdleTimer
import se.caldevio.android.kotlin.launch.LaunchController
import se.caldevio.android.kotlin.launch.LauncherActivity
import se.caldevio.android.kotlin.launch.event.BankIdCancelEvent
import se.caldevio.android.kotlin.launch.event.LaunchEvent
import se.caldevio.android.kotlin.launch.event.LoginEvent
import se.caldevio.android.kotlin.launch.event.UnsupportedEvent
import se.caldevio.android.kotlin.launch.model.StartupData
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.bankid.BankIdActivity
import se.caldevio.android.kotlin.login.bankid.BankIdController
import se.caldevio.android.kotlin.login.bankid.event.BankIdLaunchEvent
import se.caldevio.android.kotlin.login.device.DeviceLoginController
import se.caldevio.android.kotlin.login.device.event.LoginDeviceDeathEvent
import se.caldevio.android.kotlin.login.device.event.LoginDeviceErrorEvent
import se.caldevio.android.kotlin.login.device.event.LoginDeviceSuccessEvent
import se.caldevio.android.kotlin.login.device.ui.DeviceLoginActivity
import se.caldevio.android.kotlin.login.device.ui.DeviceRegisterActivity
import se.caldevio.android.kotlin.login.sso.SSOActivity
import se.caldevio.android.kotlin.login.sso.model.SSOLoginConfig
import se.caldevio.android.kotlin.meeting.calling.ui.DoctorCallingActivity
import se.caldevio.android.kotlin.meeting.poller.MeetingPoller
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.android.kotlin.screen.ScreenManager
import se.caldevio.android.kotlin.storage.LoginStorage
import se.caldevio.android.kotlin.storage.SharedPrefs
import se.caldevio.android.kotlin.tracker.CoreFunnelLoginComplete
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.AdjustTracker
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.URLScheme
import se.caldevio.android.kotlin.util.image.ImageUtil
import se.caldevio.android.kotlin.vitalsigns.controller.VitalSigns

/**
 * Implementing `KoinComponent` is what lets the `by inject()` fields below resolve from Koin. The
 * three listener interfaces route controller callbacks into this class.
 */
class AppManager : LaunchController.Listener, BankIdController.Listener, DeviceLoginController.Listener,
    KoinComponent {

    companion object {
        private const val TAG = "AppManager"

        /**
         * Created eagerly when the companion is initialised, so `get()` always returns this one
         * object. Its `launchController` is also built at that moment.
         */
        private val instance: AppManager = AppManager()

        fun get(): AppManager = instance
    }

    /**
     * Resolved lazily from Koin on first access, not when the singleton is built.
     */
    private val appConfigManager: AppConfigManager by inject()
    private val loginStorage: LoginStorage by inject()
    private val language: Language by inject()
    private val idleTimer: IdleTimer by inject()

    /**
     * A `PublishSubject` does not replay, so observers only receive events sent after they
     * subscribe. A screen must subscribe before calling `checkReady` to see the first launch
     * state.
     */
    val launchEventSubject: PublishSubject<LaunchEvent> = PublishSubject.create()

    val unsupportedEventSubject: PublishSubject<UnsupportedEvent> = PublishSubject.create()

    val loginDeviceSuccessEventSubject: PublishSubject<LoginDeviceSuccessEvent>  = PublishSubject.create()
    val loginDeviceErrorEventSubject: PublishSubject<LoginDeviceErrorEvent>  = PublishSubject.create()
    val loginDeviceDeathEventSubject: PublishSubject<LoginDeviceDeathEvent>  = PublishSubject.create()

    val bankIdLaunchEventSubject: PublishSubject<BankIdLaunchEvent>  = PublishSubject.create()
    val bankIdCancelEventSubject: PublishSubject<BankIdCancelEvent>  = PublishSubject.create()

    val loginEventSubject: PublishSubject<LoginEvent> = PublishSubject.create()

    /**
     * Non-null only while a device login is running. `loginDevice` uses it as a guard, and every
     * `DeviceLoginController` callback resets it to null.
     */
    private var deviceLoginController: DeviceLoginController? = null

    /**
     * Passes `this` as the listener, so `launchDidUpdate`, `onLogin` and the other launch
     * callbacks arrive in this class.
     */
    private val launchController = LaunchController(this)

    /**
     * Replaced on every `launchBankIDLogin` call. It is assigned only after `login()` has been
     * started.
     */
    var bankIdController: BankIdController? = null

    /**
     * Starts the launch sequence. The outcome comes back asynchronously through the
     * `LaunchController.Listener` overrides below.
     */
    fun checkReady() {
        launchController.load()
    }

    override fun launchDidUpdate(state: State, startupData: StartupData?) {
        launchEventSubject.onNext(LaunchEvent(state, startupData))
    }

    override fun onInvalidVersion(error: JSONObject) {
        unsupportedEventSubject.onNext(
            UnsupportedEvent.InvalidVersion(
                error
            )
        )
    }

    override fun onRootedDevice() {
        unsupportedEventSubject.onNext(
            UnsupportedEvent.RootedDevice
        )
    }

    override fun onRegistrationNeeded() {
        launchSignupFlow()
    }

    override fun onCountrySelectionNeeded() {
        // Starting from the application context needs `FLAG_ACTIVITY_NEW_TASK`. `CLEAR_TASK` drops
        // the existing back stack so the picker becomes the only screen.
        val intent = CountryPickerActivity.createIntent(KryApplication.appContext, prompt = false)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        KryApplication.appContext.startActivity(intent)
    }

    override fun onStartFlowUrl(startFlowUrl: String) {
        val intent = FlowActivity.createUrlIntent(KryApplication.appContext, startFlowUrl)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        KryApplication.appContext.startActivity(intent)
    }

    /**
     * On success, app logs are sent before navigating to main. On failure, an ERROR event is
     * emitted with no title or message.
     */
    override fun onLogin(success: Boolean) {
        if (success) {
            AppLogging.send()
            launchMain()
        } else {
            loginEventSubject.onNext(LoginEvent(State.ERROR))
        }
    }

    /**
     * Status 403 is mapped to the fixed "account locked" title and message. For any other status,
     * `error.message` is used as a language key and the looked-up text is sent as the event's
     * message.
     */
    override fun onLoginError(error: APIError) {
        val title = language.getString(error.message)
        if (error.statusCode == 403) {
            loginEventSubject.onNext(
                LoginEvent(
                    State.ERROR,
                    language.getString("account_locked_title"),
                    language.getString("account_locked_message")
                )
            )
        } else {
            loginEventSubject.onNext(
                LoginEvent(
                    State.ERROR,
                    message = title
                )
            )
        }
    }

    /**
     * Emits the same `BankIdCancelEvent` as `didCancelBankId`, so observers cannot tell the two
     * sources apart.
     */
    override fun onLoginCancelled() {
        bankIdCancelEventSubject.onNext(BankIdCancelEvent())
    }

    /**
     * Resets the launch controller, tabs, flows and screens, stops the meeting poller and resets
     * tracking. It does not touch `deviceLoginController` or `bankIdController`.
     */
    fun clear() {
        launchController.clear()
        TabManager.clear()
        FlowManager.get().clear()

        ScreenManager.get().clear()
        MeetingPoller.get().stopTimer()
        SnowplowTracker.get().reset()
    }

    /**
     * Starts the login method enabled in the app config: SSO, BankID or device login.
     */
    fun launchLogin(activity: Activity) {

        // Branches are checked in order: an SSO config wins over BankID, which wins over device
        // registration. If none is enabled, nothing is started.
        val appConfig = appConfigManager.config
        when {
            appConfig.ssoLogin != null -> startSSOScreenActivity(appConfig.ssoLogin)
            appConfig.bankIdLoginEnabled -> startBankIdActivity(activity)
            appConfig.deviceRegistrationEnabled -> launchDeviceLogin(activity)
        }
    }

    fun startSSOScreenActivity(ssoLoginConfig: SSOLoginConfig) {
        // Uses the context held by `AdjustTracker`. `FLAG_ACTIVITY_NEW_TASK` is added so the start
        // also works when that context is not an activity.
        val intent = SSOActivity.intent(
            AdjustTracker.context,
            ssoLoginConfig.screenHttpCall
        )

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        (ssoLoginConfig as? SSOLoginConfig.ExternalSSOLogin)?.loginHttpCall?.let {
            // Only the external SSO variant carries `loginHttpCall`. When it is non-null it
            // travels under the "sso_init_data" extra.
            intent.putExtra("sso_init_data", it)
        }

        AdjustTracker.context.startActivity(intent)
    }

    fun launchSecondaryLogin(activity: Activity, resource: String) {

        // https resources are handled as urls
        if (URLUtil.isHttpsUrl(resource)) {
            URLScheme.get().handleUrl(resource, activity, true)
        } else { // Launch internal resource
            activity.startActivity(ScreenActivity.intent(activity, resource))
        }
    }

    private fun startBankIdActivity(activity: Activity) {
        activity.startActivity(BankIdActivity.createIntent(activity))
    }

    fun launchBankIDLogin() {
        // Each call builds a fresh controller with the application context. `login()` starts
        // before the reference is stored.
        val controller = BankIdController(KryApplication.appContext, this)
        controller.login()
        bankIdController = controller
    }

    /**
     * Only request code 100 is claimed; any other code returns false so the caller can handle it.
     * `resultCode` and `data` are not inspected, so any result for code 100 proceeds to session
     * creation.
     */
    fun handleLoginResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != 100) {
            return false
        }
        onBankIDReady()
        return true
    }

    private fun launchMain() {
        // `clear()` stops the meeting poller, so `pill.startTimer()` must come after it to restart
        // polling for the new session.
        clear()
        idleTimer.startTimer()
        val pill = MeetingPoller.get()
        pill.startTimer()
        FirebaseHelper.submitCurrentToken()
        val intent = MainActivity.getNewClearIntent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        KryApplication.appContext.startActivity(intent)
        VitalSigns(KryApplication.appContext).log()

        // The Play Services check only logs. Main is already starting whatever the result.
        val api: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val code: Int = api.isGooglePlayServicesAvailable(KryApplication.appContext)
        if (code != ConnectionResult.SUCCESS) {
            RemoteLog.i(TAG, "Google Play Services is not available")
        }
    }

    fun launchGooglePlay(url: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
        // `NO_HISTORY` keeps the opened page out of the back stack once the user leaves it.
        // `NEW_DOCUMENT` opens it as its own task entry.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        KryApplication.appContext.startActivity(intent)
    }

    /**
     * Clears the app state, reloads the Koin modules and restarts the launcher.
     * @param attemptAutoLogin - passed on to the launcher
     */
    @JvmOverloads
    fun relaunch(attemptAutoLogin: Boolean = false) {

        // Clears state first so nothing from the old session survives into the freshly loaded Koin
        // definitions.
        clear()

        // Drops the relaunch-scoped Koin definitions and loads them again
        unloadKoinModules(clearOnAppRelaunchModules)
        loadKoinModules(clearOnAppRelaunchModules)

        // Check if we can actually launch the LauncherActivity
        if (KryApplication.isAtLeast(Lifecycle.State.STARTED)) {

            startLauncherActivity(attemptAutoLogin)
        }
    }

    private fun startLauncherActivity(attemptAutoLogin: Boolean) {

        val intent = Intent(KryApplication.appContext, LauncherActivity::class.java)
        // `LauncherActivity` reads this flag to decide whether to try logging in automatically.
        // `relaunch` passes false by default.
        intent.putExtra("attempt_auto_login", attemptAutoLogin)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION

        val bundle = Bundle()
        // The bundle is passed as activity start options alongside the intent.
        bundle.putInt("android.activity.splashScreenStyle", 1)

        KryApplication.appContext.startActivity(intent, bundle)
    }

    /**
     * Opens main with the same clearing intent as `launchMain`, but without clearing state or
     * starting timers.
     */
    fun launchHome() {

        val intent = MainActivity.getNewClearIntent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        KryApplication.appContext.startActivity(intent)
    }

    fun clearCache(context: Context) {
        ImageUtil.clearCache()
    }

    private fun onBankIDReady() {
        // LOADING is emitted before `createSession` so observers can show progress. The result
        // then arrives through `onLogin` or `onLoginError`.
        loginEventSubject.onNext(LoginEvent(state = State.LOADING))
        SnowplowTracker.get().track(CoreFunnelLoginComplete)

        launchController.createSession()
    }

    // BankIDController listener
    override fun bankIdUpdated(state: State, title: String?, message: String?) {
        when (state) {
            State.READY -> onBankIDReady()
            else -> loginEventSubject.onNext(LoginEvent(state, title, message))
        }
    }

    override fun bankIdError(error: APIError) {
        // Reuses `onLoginError`, so BankID errors get the same 403 "account locked" handling.
        onLoginError(error)
    }

    override fun shouldLaunchBankId(data: Uri) {
        bankIdLaunchEventSubject.onNext(BankIdLaunchEvent(data))
    }

    override fun didCancelBankId() {
        bankIdCancelEventSubject.onNext(BankIdCancelEvent())
    }

    /**
     * Unlike `onBankIDReady`, this path calls `reloadStart` instead of creating a session
     * directly, and emits no LOADING event.
     */
    override fun externalBankIdReady() {
        SnowplowTracker.get().track(CoreFunnelLoginComplete)
        launchController.reloadStart()
    }

    private fun launchDeviceLogin(activity: Activity) {
        // If device login is not possible per the config, the user goes to device sign-up instead.
        if (appConfigManager.isDeviceLoginPossible()) {
            handleDeviceLogin(activity)
        } else {
            handleDeviceSignup(activity)
        }
    }

    private fun handleDeviceLogin(activity: Activity) {
        // The password path is taken only when all three hold: no session id is stored (null or
        // empty), the config requires device authentication, and no secure authentication is
        // usable. Otherwise `DeviceLoginActivity` opens.
        if (Session.getInstance().get().isNullOrEmpty() &&
            appConfigManager.isDeviceAuthenticationRequiredForLogin() &&
            !canUseSecureAuthentication(activity)
        ) {
            handlePasswordLogin(activity)
        } else {
            activity.startActivity(DeviceLoginActivity.createIntent(activity))
        }
    }
    /**
     * Checks whether biometric or device credential authentication can be used.
     * Any exception thrown by the biometric manager counts as not available.
     */
    fun canUseSecureAuthentication(activity: Activity): Boolean {
        // Any exception thrown while querying `BiometricManager` is treated as false, so it cannot
        // crash the login flow.
        return try {
            isBiometricManagerWorking(activity)
        } catch (e: Exception) {
            false
        }
    }

    private fun isBiometricManagerWorking(activity: Activity): Boolean {
        val bm = BiometricManager.from(activity)
        // The OR of the two authenticators means either a weak biometric or a device PIN, pattern
        // or password is enough for success.
        val canAuthenticate = bm.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK or
                BiometricManager.Authenticators.DEVICE_CREDENTIAL
        )

        return (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS)
    }

    private fun handlePasswordLogin(activity: Activity) {
        // Prefers the configured password screen resource. If that is empty, it opens the fallback
        // URL. If both are missing, nothing happens.
        appConfigManager.config.let { appConfig ->
            if (!appConfig.loginPasswordScreenResource.isNullOrEmpty()) {
                activity.startActivity(
                    TrustedDevicePasswordScreenActivity.intent(
                        activity,
                        appConfig.loginPasswordScreenResource!!
                    )
                )
            } else {
                appConfig.deviceAuthenticationRequiredForLoginUrl?.let {
                    URLScheme.get().handleUrl(it, activity)
                }
            }
        }
    }

    private fun handleDeviceSignup(activity: Activity) {
        val manager = activity.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // The keyguard result is used first. The biometric check runs only when the keyguard does
        // not report a secure device.
        var isDeviceSecure = manager?.isDeviceSecure == true
        if (!isDeviceSecure) {
            isDeviceSecure = BiometricManager.from(activity).canAuthenticate() ==
                BiometricManager.BIOMETRIC_SUCCESS
        }

        // Sign-up is blocked only when authentication is required, the device is not secure and no
        // password screen resource is configured. It then opens the configured URL if there is one
        // and returns without showing registration.
        if (appConfigManager.isDeviceAuthenticationRequiredForSignUp() &&
            !isDeviceSecure &&
            appConfigManager.config.loginPasswordScreenResource.isNullOrEmpty()
        ) {
            RemoteLog.i("device_sign_up", "device not secure for sign up")
            appConfigManager.config.deviceAuthenticationRequiredForSignUpUrl?.let {
                URLScheme.get().handleUrl(it, activity)
            }
            return
        }
        activity.startActivity(DeviceRegisterActivity.createIntent(activity))
    }

    fun loginDevice() {
        // A second call while a device login is running is ignored. The field is cleared only by
        // the success, error or death callbacks.
        if (deviceLoginController != null) {
            return
        }
        val controller = DeviceLoginController(KryApplication.appContext, this)
        deviceLoginController = controller
        controller.login()
    }

    private fun launchSignupFlow() {
        val intent = SignupActivity.createIntent(KryApplication.appContext)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        KryApplication.appContext.startActivity(intent)
    }

    override fun onDeviceLoginSuccess(sessionId: String) {
        // Cleared first so a new `loginDevice` call is allowed whatever the outcome below. If
        // `saveSessionId` returns false, the success is turned into a localized error event.
        deviceLoginController = null
        if (LoginManager.getInstance().saveSessionId(sessionId)) {
            loginStorage.setDeliberateLogout(false)
            SnowplowTracker.get().track(CoreFunnelLoginComplete)
            idleTimer.startTimer()

            loginDeviceSuccessEventSubject.onNext(LoginDeviceSuccessEvent())
        } else {
            onDeviceLoginError(
                language.getString("error"),
                language.getString("login_failed_info"),
                language.getString("try_again")
            )
        }
    }

    override fun onDeviceLoginError(title: String, message: String, button: String) {
        deviceLoginController = null
        loginDeviceErrorEventSubject.onNext(
            LoginDeviceErrorEvent(title, message, button)
        )
    }

    override fun onDeviceLoginDeath(title: String, message: String, button: String) {
        // Differs from `onDeviceLoginError` by calling `KeyUtil.kill()` before emitting on the
        // separate death stream.
        KeyUtil.kill()
        deviceLoginController = null
        loginDeviceDeathEventSubject.onNext(
            LoginDeviceDeathEvent(
                title,
                message,
                button
            )
        )
    }

    /**
     * Launches doctor calling activity.
     *
     * Check if user is on doctor calling screen or meeting room
     * If not, start the calling activity.
     */
    fun launchCall(meetingId: String, doctorName: String?) {
        // Example: with the user already in a `DoctorCallingActivity`, this is false and no second
        // calling screen is started.
        val shouldStartCallingScreen = !appIsOnCallingOrMeetingRoomScreen(meetingId)

        if (shouldStartCallingScreen) {
            RemoteLog.i(TAG, "Starting call screen from meeting poller")
            startDoctorCallingActivity(meetingId, doctorName)
        }
    }

    /**
     * Defaults to the application context. `"AppManager"` and `false` are passed through to
     * `DoctorCallingActivity.getIntent`.
     */
    private fun startDoctorCallingActivity(
        meetingId: String,
        doctorName: String?,
        context: Context = KryApplication.appContext
    ) {
        context.startActivity(
            DoctorCallingActivity.getIntent(context, meetingId, doctorName, false, "AppManager")
        )
    }

    fun appIsOnCallingOrMeetingRoomScreen(meetingId: String): Boolean {
        RemoteLog.i(TAG, "Checking if user is already on call screen or meeting room")

        // Any `DoctorCallingActivity` counts here, whatever meeting it shows. Only the upload
        // check compares `meetingId`.
        val onCallScreen = HeartBeatActivity.currentActivity is DoctorCallingActivity
        // Is a user in the process of uploading a file, image.
        val uploadingImageToMeeting = ImageUploadGlobalState.get()
        // Example: an upload for meeting "A" returns true for `meetingId` "A". For "B" the check
        // falls through to the screen checks.
        if (uploadingImageToMeeting != null && uploadingImageToMeeting == meetingId) {
            RemoteLog.i(TAG, "User is uploading image, returns true")
            return true
        }

        // if a user is in the ongoing CallingActivity
        if (onCallScreen) {
            RemoteLog.i(TAG, "User is in call screen, returns true")
            return true
        }

        val activity = HeartBeatActivity.currentActivity
        // A Flex screen counts only when its view model's current fragment data is a meeting room.
        // A null view model or any other fragment type falls through to false.
        if (activity is FlexActivity) {
            val currentViewModel: FlexViewModel? = activity.viewModel
            // if a user is in the meeting room
            if (currentViewModel?.fragmentData?.value is FlexFragmentData.MeetingRoom) {
                RemoteLog.i(TAG, "User is in meeting room, returns true")
                return true
            }
        }
        return false
    }

    /**
     * With a null context, nothing is started.
     */
    fun launchPermissionsScreen(context: Context?) {
        context?.startActivity(
            ScreenActivity.intent(
                context,
                "/api/view/screen/permission_instructions",
                true
            )
        )
    }

    /**
     * The getter builds a new `SharedPrefs` wrapper on every access, for the private-mode store
     * named "app_shared_prefs_mode_private".
     */
    val sharedPreferencesPrivateStorage get() = SharedPrefs("app_shared_prefs_mode_private", Context.MODE_PRIVATE)
}
