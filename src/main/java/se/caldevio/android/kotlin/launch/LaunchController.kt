/*
 * Runs the app's startup sequence and reports each step to a Listener. load() sets the state to
 * LOADING and asks LaunchUtil for the start response, which comes back through didLoadStart,
 * failedToInferAppCountry or didFailedLoadStart. didLoadStart fills the shared startupData and
 * installs theme, config, language and tracking, but can stop early for a rooted device, a
 * deprecated version or a start flow URL. Setting startDataReady then runs checkReady, which lets
 * a pending deep link take over first and otherwise picks the flex flow, registration or a session
 * check. clear() resets everything to IDLE so the next load() fetches again.
 */
package se.caldevio.android.kotlin.launch

import android.content.Context
import android.content.Intent
import com.google.firebase.crashlytics.internal.common.CommonUtils
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.config.AdjustState
import se.caldevio.android.kotlin.config.AppConfig
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.devicerecovery.model.DeviceRecoveryWaitingState
import se.caldevio.android.kotlin.dynamicbranding.AppTheme
import se.caldevio.android.kotlin.event.State
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.launch.model.AuthorizedContent
import se.caldevio.android.kotlin.launch.model.ClientTheme
import se.caldevio.android.kotlin.launch.model.StartupData
import se.caldevio.android.kotlin.launch.model.StartupMessage
import se.caldevio.android.kotlin.launch.model.UniversalLinks
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.model.LoginViewContent
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.getStringOrNull
import se.caldevio.android.kotlin.storage.DefaultStorage
import se.caldevio.android.kotlin.tracker.CoreFunnelAppOpen
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.tracker.SnowplowTrackerContext
import se.caldevio.android.kotlin.util.AdjustTracker
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.LaunchUtil
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.android.kotlin.util.URLScheme
import se.caldevio.android.kotlin.util.UserUtil
import se.caldevio.android.kotlin.util.string

/**
 * Implements LaunchUtil.Listener so launchUtil's results come back to this object, and gets its
 * collaborators from Koin.
 */
class LaunchController(val listener: Listener):
    LaunchUtil.Listener,
    KoinComponent {

    /**
     * Gets both state changes (launchDidUpdate) and one-off routing events that send the user to a
     * specific screen.
     */
    interface Listener {
        /**
         * startupData is null when load() runs while a load is already in progress;
         * setStateAndNotifyListener always passes the shared instance.
         */
        fun launchDidUpdate(state: State, startupData: StartupData? = null)

        fun onInvalidVersion(error: JSONObject)

        fun onCountrySelectionNeeded()

        fun onRegistrationNeeded()

        fun onStartFlowUrl(startFlowUrl: String)

        fun onRootedDevice()

        // Login
        fun onLogin(success: Boolean)

        fun onLoginCancelled()

        fun onLoginError(error: APIError)
    }

    /**
     * Public and writable; checkReady also sets it to IDLE directly without notifying the
     * listener.
     */
    var state: State =
        State.IDLE

    /**
     * A non-null value is passed to the listener as soon as it is set; setting it to null, as
     * clear() does, resets it without a callback.
     */
    private var invalidVersion: JSONObject? = null
        set(value) {
            field = value
            field?.let {
                listener.onInvalidVersion(it)
            }
        }

    /**
     * Every assignment runs checkReady, which does nothing unless the value is true, so only
     * didLoadStart's `true` starts routing.
     */
    private var startDataReady: Boolean = false
        set(value) {
            field = value
            checkReady()
        }

    /**
     * One instance, changed in place and shared with the listener and startupDataStore; clear()
     * empties it rather than replacing it.
     */
    private val startupData: StartupData = StartupData()
    /**
     * Once set, load() and every state change announce this URL again instead of the normal
     * launch, until clear() resets it.
     */
    private var startFlowUrl: String? = null

    private val appTheme: AppTheme by inject()
    private val appLinksManager: AppLinksManager by inject()
    private val startupDataStore: StartupDataStore by inject()
    private val loginUtil: LoginUtil by inject()
    private val appConfigManager: AppConfigManager by inject()
    private val language: Language by inject()
    private val defaultStorage: DefaultStorage by inject()

    /**
     * Passes this controller as the listener, so loadStart results arrive in didLoadStart and the
     * failure callbacks.
     */
    private var launchUtil: LaunchUtil = LaunchUtil(this)

    /**
     * The state is updated before notifying, so launchDidUpdate sees the new value; a stored start
     * flow URL is then announced again.
     */
    private fun setStateAndNotifyListener(state: State) {
        this.state = state
        notifyListener(startupData)
        startFlowUrl?.let { listener.onStartFlowUrl(it) }
    }

    /**
     * Example: READY with loginViewContent present just delivers the cached data again; READY
     * without it, or IDLE or ERROR, fetches again.
     */
    fun load() {
        startFlowUrl?.let {
            listener.onStartFlowUrl(it)
            return
        }

        if (state == State.LOADING) {
            // Already loading, fire immediately.
            notifyListener()
        } else if (state == State.READY && isLoginDataAvailable) {
            notifyListener(startupData)
        } else {
            setStateAndNotifyListener(State.LOADING)
            launchUtil.loadStart()
        }
    }

    /**
     * Fetches again without changing state or notifying, unlike load().
     */
    fun reloadStart() {
        launchUtil.loadStart()
    }

    /**
     * app_language and app_config are read with getJSONObject, so if either is missing a
     * JSONException is thrown and the state becomes ERROR. The language is saved before any early
     * return.
     */
    override fun didLoadStart(response: JSONObject) {
        try {
            language.saveLanguage(response.getJSONObject("app_language"))

            // Returning here leaves startDataReady false and the state at LOADING, so no routing
            // happens.
            if (CommonUtils.isRooted()) {
                listener.onRootedDevice();
                return
            }

            // Deprecation info goes straight to the listener and ends the launch in the same way
            // as the rooted check.
            response.optJSONObject("deprecation_info")?.let {
                listener.onInvalidVersion(it)
                return
            }
            startupData.clientTheme = response.optJSONObject("client_theme")?.let {
                GsonInstance.default.fromJson(it.toString(), ClientTheme::class.java)
            }
            startupData.clientTheme?.let { appTheme.install(it) }

            // Must run before initTracking and SnowplowTrackerContext.set, because both read
            // appConfigManager.
            response.getJSONObject("app_config").let {
                val appConfig = GsonInstance.default.fromJson(it.toString(), AppConfig::class.java)
                appConfigManager.setConfig(appConfig)
            }

            response.getStringOrNull("user_email")?.let { UserUtil.userEmail = it }
            response.getStringOrNull("user_id")?.let { UserUtil.setKryId(it) }
            initTracking()

            response.optJSONObject("startup_message")?.let {
                startupData.startupMessage = StartupMessage.from(it)
            }
            response.optJSONObject("top_right_remote_image")?.let {
                startupData.topRightRemoteImage = GsonInstance.default.fromJson(it.toString(), RemoteImage::class.java)
            }
            startupData.loginViewContent = response.optJSONObject("login_view_content")?.let {
                GsonInstance.default.fromJson(it.toString(), LoginViewContent::class.java)
            }
            startupData.secondaryButtonScreenUrl = response.string("secondary_button_screen_url")
            response.optJSONObject("recovery_status")?.let {
                try {
                    // The status is uppercased and must match a constant name exactly, for example
                    // "pending" becomes "PENDING". An unknown or empty status throws inside
                    // valueOf and leaves deviceRecoveryState unchanged.
                    val status = DeviceRecoveryWaitingState.Status.valueOf(it.optString("status").uppercase(Locale.getDefault()))
                    startupData.deviceRecoveryState = DeviceRecoveryWaitingState(status, it.optString("message", null))
                } catch (ex: Exception) {
                    // Unknown status values are ignored.
                }
            }

            // Always set a language value
            val selectedLanguage = response.getStringOrNull("selected_language")
            // Falls back to the inferred key when no language was selected.
            language.setLanguage(selectedLanguage ?: response.string("inferred_language_key"))

            // Stops before startDataReady is set, so checkReady never runs. The URL is kept so
            // later load() calls repeat it.
            response.string("start_flow_url")?.let {
                startFlowUrl = it
                listener.onStartFlowUrl(startFlowUrl!!)
                return
            }

            startupData.registrationNeeded = response.optBoolean("registration_needed", false)
            SnowplowTrackerContext.set(SnowplowTrackerContext.UserContext(appConfigManager.country))
            startupData.flexStartCall =
                response.string("flex_start_call")?.let {
                    GsonInstance.default.fromJson(it, FlexHttpCall::class.java)
                }

            response.string("authorized_content")?.let {
                startupData.authorizedContent = GsonInstance.default.fromJson(it, AuthorizedContent::class.java)
            }
            response.string("universal_links")?.let {
                val universalLinks = GsonInstance.default.fromJson(it, UniversalLinks::class.java)
                appLinksManager.initialize(universalLinks)
            }

            // The setter calls checkReady immediately. startupDataStore only gets the data after
            // that call.
            startDataReady = true
            startupDataStore.startupData = startupData
        } catch (e: JSONException) {
            setStateAndNotifyListener(State.ERROR)
        }
    }

    /**
     * The listener is routed to country selection first; then the state goes back to IDLE so a
     * later load() fetches again.
     */
    override fun failedToInferAppCountry() {
        listener.onCountrySelectionNeeded()
        setStateAndNotifyListener(State.IDLE)
    }

    override fun didFailedLoadStart() {
        setStateAndNotifyListener(State.ERROR)
    }

    /**
     * Lets load() reuse a READY result only when login screen content was received.
     */
    private val isLoginDataAvailable: Boolean
        get() = startupData.loginViewContent != null

    private fun notifyListener(startupData: StartupData? = null) =
        listener.launchDidUpdate(state, startupData)

    /**
     * A pending deep link comes first. If there is none, a flex start call wins over registration,
     * and registration wins over the session check.
     */
    private fun checkReady() {
        if (!startDataReady) {
            return
        }

        URLScheme.get().handlePendingUri(null).subscribe({
            if (it) {
                // A pending deep link was handled; nothing more to launch here.
                state = State.IDLE
                return@subscribe
            }

            if (startupData.flexStartCall != null) {
                launchFlex()
            } else if (startupData.registrationNeeded) {
                listener.onRegistrationNeeded()
            } else {
                checkIfLoggedIn()
            }
        }, {
            // If handling the pending URI fails, the launch ends in ERROR.
            setStateAndNotifyListener(State.ERROR)
        })
    }

    /**
     * Starts FlexActivity from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
     * Together with CLEAR_TASK it replaces the current task. The arguments are sent as JSON in the
     * "VIEW_PARAMS" extra. The state is not changed.
     */
    private fun launchFlex() {
        val flexStartCall = startupData.flexStartCall ?: return

        val context: Context = KryApplication.appContext.applicationContext
        val args = FlexActivity.Args(flexStartCall)
        val intent = Intent(context, FlexActivity::class.java)
        intent.putExtra("VIEW_PARAMS", GsonInstance.default.toJson(args))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        KryApplication.appContext.applicationContext.startActivity(intent)
    }

    /**
     * With no stored session id, or when the server reports the session inactive, the launch ends
     * in READY. An active session reports a successful login instead, and the state stays as it
     * was.
     */
    private fun checkIfLoggedIn() {
        if (Session.instance.hasSessionId()) {
            loginUtil.checkForActiveSession { active ->
                if (!active) {
                    setStateAndNotifyListener(State.READY)
                } else {
                    sessionCallback(active)
                }
            }
        } else {
            setStateAndNotifyListener(State.READY)
        }
    }

    /**
     * The listener is notified before the data is cleared, and startFlowUrl is reset last, so a
     * stored URL is announced once more during clear.
     */
    fun clear() {
        setStateAndNotifyListener(State.IDLE)
        startupData.clear()
        startDataReady = false
        invalidVersion = null
        startFlowUrl = null
    }

    /**
     * With no GrandID session, login fails at once. On success the start data is fetched again
     * through launchUtil, and the result then goes through didLoadStart and checkReady.
     */
    fun createSession() {
        val session = Session.instance.grandIdSession

        if (session == null) {
            onLogin(false)
            return
        }

        loginUtil.createKrySession(
            session,
            { success ->
                if (!success) {
                    onLogin(false);
                } else {
                    launchUtil.loadStart()
                }
            },
            { error ->
                if (error.statusCode == 400 && error.message == "user_cancelled") {
                    listener.onLoginCancelled()
                } else {
                    listener.onLoginError(error)
                }
            },
        )
    }

    private fun sessionCallback(response: Boolean) = onLogin(response)

    private fun onLogin(success: Boolean) {
        listener.onLogin(success)
    }

    /**
     * Reads the config that didLoadStart has just set. Crashlytics, Adjust and Snowplow are each
     * switched to match it.
     */
    private fun initTracking() {
        defaultStorage.isFirebaseCrashlyticsEnabled = appConfigManager.config.firebaseCrashlyticsEnabled
        when (appConfigManager.config.adjustState) {
            AdjustState.ENABLED -> {
                AdjustTracker.enableTracking()
                AdjustTracker.disableOfflineMode()
            }
            AdjustState.OFFLINE_MODE -> {
                // Offline mode is set before tracking is enabled, so tracking does not start
                // online first.
                AdjustTracker.enableOfflineMode()
                AdjustTracker.enableTracking()
            }
            AdjustState.DISABLED -> AdjustTracker.disableTracking()
        }

        if (appConfigManager.config.snowplowEnabled) {
            SnowplowTracker.get().enabled = true
            // Debug output is turned on only when a server sub-domain is configured; when tracking
            // is enabled, the app-open event is recorded on every start load.
            SnowplowTracker.get().debugEnabled = appConfigManager.serverSubDomain.isNotEmpty();
            SnowplowTracker.get().track(CoreFunnelAppOpen)
        } else {
            SnowplowTracker.get().enabled = false
            SnowplowTracker.get().debugEnabled = false
        }
    }
}
