/*
 * Routes incoming links to screens, flows, system settings, the clipboard, analytics toggles and
 * other actions, whether they use the app's own scheme or are universal links. handleUri first
 * waits for the app links manager to be ready, then decides whether a session is needed, checks
 * the session and the authorized content, and finally, on the main thread, tries the matched
 * universal link before the host-based deep-link switch. A link that arrives too early or without
 * a valid session is kept as a single pending entry that expires after an hour; handlePendingUri
 * replays it later and clears it once it is handled. Most handlers start their intents through one
 * private startActivity helper, which uses the given activity or falls back to the application
 * context and builds a back stack for replayed links. One shared instance is reached through the
 * companion, and its collaborators are injected lazily by Koin.
 */
package se.caldevio.android.kotlin.util

import android.app.Activity
import android.app.AlertDialog
import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.provider.Settings
import android.util.Base64
import android.view.Gravity
import android.widget.Toast

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.activity.AppSchemeActivity
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.store.requestStoreReview
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.deeplink.excludeFromAppLinksManagerCheck
import se.caldevio.android.kotlin.deeplink.sessionNotRequired
import se.caldevio.android.kotlin.deeplink.sessionRequired
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.flex.FlexBookingInterception
import se.caldevio.android.kotlin.flow.FlowManager
import se.caldevio.android.kotlin.flow.event.FlowStepPrimaryActionEvent
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.launch.AppLinksManager
import se.caldevio.android.kotlin.launch.StartupDataStore
import se.caldevio.android.kotlin.launch.model.UniversalLinks
import se.caldevio.android.kotlin.launch.model.toSdkAdjustEvent
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.sso.SSOActivity
import se.caldevio.android.kotlin.login.sso.model.SSOLoginConfig
import se.caldevio.android.kotlin.payment.StripeRedirectActivity
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.android.kotlin.screen.model.RawScreen
import se.caldevio.android.kotlin.screen.playground.PlaygroundScreenActivity
import se.caldevio.android.kotlin.tracker.SnowplowTracker

/**
 * The constructor is private, so callers reach the single instance through URLScheme.get().
 */
class URLScheme private constructor() {

    /**
     * Holds at most one deferred link. savePendingScheme never overwrites an existing entry, but
     * setPendingNotificationActionUrl does. Only handlePendingUri clears it, and only after a
     * successful handle.
     */
    var pendingScheme: PendingUriScheme? = null

    /**
     * The expiry is fixed when the entry is created: 60 * 60 * 1000 = 3,600,000 ms, so the entry
     * counts as expired one hour after construction.
     */
    data class PendingUriScheme(val uri: Uri, val expirationDate: Long = System.currentTimeMillis() + 60 * 60 * 1000)

    /**
     * Fire-and-forget entry point: the Boolean result is discarded and any error is only logged.
     * The subscription starts on the io scheduler, so the session check runs off the main thread;
     * handleUri then switches to main before any activity is launched.
     */
    @JvmOverloads
    fun handleUrl(
        url: String,
        activity: Activity? = null,
        skipSessionCheck: Boolean = false,
    ) {
        val uri = Uri.parse(url)
        /**
         * isPendingUri is false here, so launches without an activity use a plain new-task start
         * and build no back stack.
         */
        handleUri(uri, activity, skipSessionCheck, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { error -> RemoteLog.e(TAG, error.message, error) })
    }

    /**
     * Returns false without handling anything when no entry exists or when it has expired; an
     * expired entry is left in the field. During the replay, savePendingScheme cannot replace the
     * stored entry because the field is still non-null, so a failed replay keeps the original uri
     * and its original expiry.
     */
    fun handlePendingUri(activity: Activity?): Single<Boolean> {
        val pendingUri = pendingScheme ?: return Single.just(false)

        if (System.currentTimeMillis() > pendingUri.expirationDate) {
            return Single.just(false)
        }

        return handleUri(pendingUri.uri, activity, isPendingUri = true)
            .doOnSuccess {
                // The entry is dropped only when some handler accepted it. A false result, such as
                // a session that is still missing, keeps it for another attempt until the hour is
                // up.
                if(it) {
                    pendingScheme = null
                }
            }.doOnError {
                RemoteLog.e(TAG, it.message, it)
            }
    }

    /**
     * Unlike savePendingScheme, this replaces any existing entry and needs no AppSchemeActivity,
     * so the one-hour window restarts with each call.
     */
    fun setPendingNotificationActionUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            pendingScheme = PendingUriScheme(uri)

        } catch (e: Exception) {
            RemoteLog.e(TAG, e.message, e)
        }
    }

    /**
     * Emits true when some handler accepted the uri and false when it was deferred or refused.
     * Order: readiness gate, session decision, session and authorized-content checks, then the
     * dispatch on the main thread. Exceptions thrown by a handler reach the Single as an error.
     */
    @JvmOverloads
    fun handleUri(
        uri: Uri,
        activity: Activity? = null,
        skipSessionCheck: Boolean = false,
        isPendingUri: Boolean = false
    ): Single<Boolean> {

        // The app links manager needs to be initialized before other links/deeplinks can be opened
        if (!appLinksManager.isInitialized() && uri.host !in excludeFromAppLinksManagerCheck) {
            // The uri is stored only when nothing is pending and the caller is an
            // AppSchemeActivity; in every other case it is dropped and false is returned.
            savePendingScheme(activity, uri)
            return Single.just(false)
        }

        // The lookup uses only the path. A null result means no universal link matched, so the
        // legacy query and host rules decide the session requirement.
        val link = appLinksManager.findLink(uri.path)
        val sessionNeeded = isSessionNeeded(link, uri, skipSessionCheck)

        // Wrapping the flag in a Single defers the session check to the subscriber's scheduler (io
        // when called from handleUrl), before observeOn moves the launch step to the main thread.
        return Single.just(sessionNeeded)
            .flatMap {
                if (sessionNeeded) {
                    // Session validity is checked before authorized content. If either check
                    // fails, the uri is stored as pending and the chain yields false.
                    checkSession(activity, uri)
                        .flatMap { sessionIsValid ->
                            if (sessionIsValid) checkAuthorizedContent(
                                activity,
                                uri
                            ) else Single.just(false)
                        }
                } else {
                    Single.just(true)
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // Because of the short-circuit ||, the host switch sees the raw uri only when no
                // universal link matched. handleAppLink returns false only for a null link, and
                // for Internal links it calls handleDeepLink itself with a rewritten uri.
                if (it) {
                    Single.just(handleAppLink(activity, link, uri, isPendingUri) || handleDeepLink(activity, uri, isPendingUri))
                } else {
                    Single.just(false)
                }
            }
    }

    /**
     * FlexLink and ScreenLink use their own flag and ignore skipSessionCheck. An Internal link
     * that requires a session yields true even when skipSessionCheck is true; otherwise it falls
     * back to the legacy rules.
     */
    private fun isSessionNeeded(link: UniversalLinks.Link?, uri: Uri, skipSessionCheck: Boolean): Boolean = when (link) {
        null -> isSessionNeededLegacyCheck(uri, skipSessionCheck)
        is UniversalLinks.Link.FlexLink ->  link.requiresSession
        is UniversalLinks.Link.ScreenLink ->  link.requiresSession
        is UniversalLinks.Link.Internal ->  when {
            // Ensures that universal links enforce requiring a session
            link.requiresSession -> true
            else -> isSessionNeededLegacyCheck(uri, skipSessionCheck)
        }
    }

    /**
     * Example: with skipSessionCheck false, a hierarchical uri whose host is listed in neither
     * set, and no session_needed parameter, getQueryParameter returns null, "0" != null holds, and
     * the result is true. Adding session_needed=0 makes it false unless the host is in
     * sessionRequired. An opaque uri such as a mailto: address is never hierarchical, so it yields
     * false.
     */
    private fun isSessionNeededLegacyCheck(uri: Uri, skipSessionCheck: Boolean): Boolean {
        // Query parameters can only be read from hierarchical uris
        return !skipSessionCheck && uri.isHierarchical
            && ("0" != uri.getQueryParameter("session_needed") || uri.host in sessionRequired)
            && uri.host !in sessionNotRequired
            && uri.scheme !in sessionNotRequired
    }

    /**
     * If the startup data is absent or lacks authorizedContent, the uri is deferred and the chain
     * stops with false.
     */
    internal fun checkAuthorizedContent(activity: Activity?, uri: Uri): Single<Boolean> {

        return if (startupDataStore.startupData?.authorizedContent == null) {
            savePendingScheme(activity, uri)
            Single.just(false)
        } else {
            Single.just(true)
        }

    }

    /**
     * The local session-id test comes first and skips the remote check entirely. If it fails, or
     * the login util reports no active session, the uri is deferred.
     */
    internal fun checkSession(activity: Activity?, uri: Uri): Single<Boolean> {
        if (!Session.instance.hasSessionId()) {
            savePendingScheme(activity, uri)
            return Single.just(false)
        }
        return loginUtil.rxCheckForActiveSession(null)
            .flatMap {
                val singleSession = if (it) {
                    // Active session, so that's all we need
                    Single.just(true)
                } else {
                    // No active session, keep the uri for later
                    savePendingScheme(activity, uri)
                    Single.just(false)
                }
                singleSession
            }
    }

    /**
     * Only the first deferred uri is kept, and only for links that came through AppSchemeActivity.
     */
    private fun savePendingScheme(activity: Activity?, uri: Uri) {
        if (pendingScheme == null && activity is AppSchemeActivity) {
            pendingScheme = PendingUriScheme(uri)
        }
    }

    /**
     * Returns true for every non-null link, whether or not the launch it triggers succeeds.
     * Tracking events fire before the dispatch, including for replayed pending links.
     */
    private fun handleAppLink(activity: Activity?, link: UniversalLinks.Link?, uri: Uri, isPendingUri: Boolean): Boolean {
        if (link == null) return false
        RemoteLog.i(TAG, "Handling universal link $uri")

        val context = activity ?: KryApplication.appContext

        trackEventsFromLink(link)

        when (link) {
            is UniversalLinks.Link.Internal -> {
                // Example: urlAction "view/home" becomes authority "view" and path "home", which
                // the builder stores as "/home", giving <app scheme>://view/home. With no "/" in
                // urlAction, both substring calls return the whole string, so "logout" gives
                // authority "logout" and path "/logout". The result of handleDeepLink is ignored
                // here.
                val urlSchemeUri = Uri.Builder().scheme(context.getString(R.string.app_url_scheme))
                    .authority(link.urlAction.substringBefore("/"))
                    .path(link.urlAction.substringAfter("/"))
                    .build()

                handleDeepLink(activity, urlSchemeUri, isPendingUri)
            }
            is UniversalLinks.Link.FlexLink -> {
                // The incoming link's query string, which is null when the link has none, is
                // appended to the configured flex call. The arguments travel as JSON under the
                // "VIEW_PARAMS" key, the same key used by handleBookUri and handleFlex.
                val params = FlexActivity.Args(link.flexConfig.appendingQuery(uri.query))
                val intent = Intent(context, FlexActivity::class.java).apply {
                    putExtra("VIEW_PARAMS", GsonInstance.default.toJson(params))
                }

                // No context is passed, so the launch always goes through the application context
                // with new-task flags, even when an activity is available.
                startActivity(intent, isPendingUri = isPendingUri)
            }
            is UniversalLinks.Link.ScreenLink -> {
                val intent = ScreenActivity.intent(context, link.httpCall.appendingQuery(uri.query))
                startActivity(intent, isPendingUri = isPendingUri)
            }
        }

        return true
    }

    /**
     * Each event is optional and fires at most once per handled link.
     */
    private fun trackEventsFromLink(link: UniversalLinks.Link) {
        link.snowplowEvent?.let { SnowplowTracker.get().track(it) }
        link.adjustEvent?.let { AdjustTracker.trackEvent(it.toSdkAdjustEvent()) }
    }

    /**
     * Dispatches on the uri host, and most branches return their handler's result. For unknown
     * hosts, a uri that uses the app's scheme or has an app-link path never reaches the fallback:
     * only an http(s) uri without an app-link path is sent to the browser, and all others return
     * false. Every remaining uri goes to startFallbackActivity.
     */
    private fun handleDeepLink(activity: Activity?, uri: Uri, isPendingUri: Boolean): Boolean {
        val context = activity ?: KryApplication.appContext
        val host = uri.host
        logOpening(uri)

        when (host) {
            "tab" -> return handleTabUri(uri, isPendingUri)
            "copy" -> return handleCopyUri(uri, activity)
            "book" -> return handleBookUri(uri, context, isPendingUri)
            "view" -> return handleView(uri, activity, isPendingUri)
            "relaunch" -> AppManager.get().relaunch().also { return true }
            "flow" -> return handleFlow(uri, context, isPendingUri)
            "url_flow" -> return handleUrlFlow(uri, context, isPendingUri)
            "flex" -> return handleFlex(uri, context, isPendingUri)
            "email_support" -> return handleEmailSupport(uri, isPendingUri)
            "logout" -> return handleLogout(context)
            "open_settings" -> return openSettings(context, isPendingUri)
            "open_security_settings" -> return openSecuritySettings(context, isPendingUri)
            "stripe_redirect" -> return startActivity(StripeRedirectActivity.createIntent(context, null, uri), isPendingUri = isPendingUri)
            "flow_step_primary_action" -> FlowManager.get().flowStepPrimaryActionEventSubject.onNext(FlowStepPrimaryActionEvent())
                .also { return true }
            "snowplow" -> return handleSnowplow(uri, activity)
            "analytics_debug" -> return handleAnalyticsDebug(uri, activity)
            "store_review" -> return activity?.run {
                // A store review needs an Activity; with a null activity the elvis operator yields
                // false.
                requestStoreReview(this); true
            } ?: false
            "sso" -> return handleSSOLogin(context, uri).let { true }
            "sso_redirect" -> return handleSSORedirect(activity, uri).let { true }
            "playground_screen" -> return handlePlaygroundScreen(activity)
            "launch_for_testing" -> return handleLaunchForTesting(uri)
            else -> {
                if (KryApplication.appContext.resources.getString(R.string.app_url_scheme) == uri.scheme ||
                    isAppLink(uri)
                ) {
                    val scheme = uri.scheme!!
                    if (!scheme.startsWith("http") && !scheme.startsWith("https")) {
                        return false
                    }

                    // If the URL do NOT contain `/app-link` then forward to the browser
                    if (!isAppLink(uri)
                    ) {
                        // NEW_TASK is needed because the start is made from the application
                        // context rather than from an activity.
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            KryApplication.appContext.startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            RemoteLog.e(TAG, "Could not open http intent from url scheme", e)
                            return false
                        }
                    } else {
                        return false
                    }
                }
                // Other schemes and unmatched links are opened with ACTION_VIEW; a failure to
                // start is caught there and reported as false.
                return startFallbackActivity(uri, isPendingUri)
            }
        }
    }

    /**
     * Example: ?country=AB&environment=x on a build that is not debuggable changes only the
     * selected country. Empty values are ignored. The app always relaunches and true is returned,
     * even when neither parameter is present.
     */
    private fun handleLaunchForTesting(uri: Uri): Boolean {
        uri.getQueryParameter("country")?.let {
            if (it.isNotEmpty()) {
                appConfigManager.selectedCountry = it
            }
        }

        // Only a debuggable build lets a link switch the backend environment.
        uri.getQueryParameter("environment")?.let {
            // Infix "and" binds more tightly than "!=", so the condition tests whether the
            // debuggable bit is set in the flags.
            if (it.isNotEmpty() && KryApplication.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                appConfigManager.serverSubDomain = it
            }
        }

        // The relaunch runs after both settings have been written.
        AppManager.get().relaunch()

        return true
    }

    /**
     * Requires an activity and returns false without one. The screen JSON is read from
     * playground.screen.json in the app's internal files directory; any IOException, including a
     * missing file, keeps the built-in error screen instead.
     */
    private fun handlePlaygroundScreen(activity: Activity?): Boolean {
        if (activity == null) {
            RemoteLog.e(TAG, "Activity can't be null")
            return false
        }
        val file = activity.filesDir.resolve("playground.screen.json")

        // This is the default content, used when the file cannot be read; its card shows an error
        // message naming the file.
        var screenData =
            """
            {
              "screen_name" : "playground",
              "bg_color" : "#FFFFFF",
              "header_color" : null,
              "header_decoration" : null,
              "footer_color" : null,
              "center" : false,
              "ignore_safe_area" : false,
              "parts" : [ {
                "type" : "space",
                "height" : 15,
                "id" : "playground-space-0"
              }, {
                "type" : "card",
                "items" : [ {
                  "type" : "space",
                  "bg_color" : null,
                  "id" : "space-0",
                  "height" : 16
                }, {
                  "type" : "five_column",
                  "bg_color" : null,
                  "id" : "error-image",
                  "columns" : {
                    "center" : {
                      "content" : {
                        "type" : "image",
                        "image" : {
                          "tint_color" : "alert",
                          "name" : null,
                          "url" : "https://resources.example/icons/icon32/icon32_circle_cross.png",
                          "accessibility_label" : null,
                          "accessibility_label_key" : null,
                          "force_circular" : null
                        },
                        "size" : {
                          "height" : 32,
                          "width" : 0
                        },
                        "content_mode" : "aspect_fit",
                        "scale_type" : "fit_center",
                        "corner_radius" : 0.0,
                        "action" : null,
                        "badge" : null
                      }
                    },
                    "leading" : null,
                    "center_leading" : null,
                    "center_trailing" : null,
                    "trailing" : null,
                    "gutters" : {
                      "leading" : 0,
                      "center_leading" : 0,
                      "center_trailing" : 0,
                      "trailing" : 0
                    }
                  },
                  "action" : null,
                  "highlight_color" : null,
                  "margins" : {
                    "top" : 0,
                    "bottom" : 0,
                    "leading" : 0,
                    "trailing" : 0
                  },
                  "minimum_height" : null
                }, {
                  "type" : "five_column",
                  "bg_color" : null,
                  "id" : "headline2-0",
                  "columns" : {
                    "center" : {
                      "content" : {
                        "type" : "text",
                        "text" : "<text align='center'><span color='#002845' font='bold' size='24' line-height='1.17'>Error</span></text>",
                        "fixed_width" : null,
                        "accessibility_info" : {
                          "header" : true,
                          "header_level" : 2
                        }
                      }
                    },
                    "leading" : null,
                    "center_leading" : null,
                    "center_trailing" : null,
                    "trailing" : null,
                    "gutters" : {
                      "leading" : 0,
                      "center_leading" : 0,
                      "center_trailing" : 0,
                      "trailing" : 0
                    }
                  },
                  "action" : null,
                  "highlight_color" : null,
                  "margins" : {
                    "top" : 4,
                    "bottom" : 4,
                    "leading" : 20,
                    "trailing" : 20
                  },
                  "minimum_height" : null
                }, {
                  "type" : "five_column",
                  "bg_color" : null,
                  "id" : "error-description",
                  "columns" : {
                    "center" : {
                      "content" : {
                        "type" : "text",
                        "text" : "<text align='center'><span color='#0A161F96' font='regular' size='15' line-height='1'>Error reading playground.screen.json</span></text>",
                        "fixed_width" : null,
                        "accessibility_info" : null
                      }
                    },
                    "leading" : null,
                    "center_leading" : null,
                    "center_trailing" : null,
                    "trailing" : null,
                    "gutters" : {
                      "leading" : 0,
                      "center_leading" : 0,
                      "center_trailing" : 0,
                      "trailing" : 0
                    }
                  },
                  "action" : null,
                  "highlight_color" : null,
                  "margins" : {
                    "top" : 0,
                    "bottom" : 0,
                    "leading" : 20,
                    "trailing" : 20
                  },
                  "minimum_height" : null
                }, {
                  "type" : "space",
                  "bg_color" : null,
                  "id" : "space-1",
                  "height" : 16
                } ],
                "margins" : {
                  "top" : 5,
                  "bottom" : 15,
                  "leading" : 20,
                  "trailing" : 20
                },
                "card_color" : "#FFFFFF",
                "corner_radius" : 12,
                "initial_client_state" : {
                  "hidden_item_ids" : [ ]
                },
                "id" : "playground-error-card"
              } ],
              "title" : "Playground",
              "tracker" : null,
              "top_right_action" : null,
              "bottom_action" : null,
              "bottom_label" : null,
              "on_load_action" : null,
              "cacheable" : false,
              "preload" : [ ],
              "reload_config" : null,
              "snowplow_tracker" : null,
              "transition" : null,
              "top_bar" : null,
              "hidden_ids" : [ ],
              "bottom_panel" : null,
              "web_socket_url" : null
            }
        """.trimIndent()

        // screenData is replaced only after the whole file has been read, so a read that fails
        // midway leaves the default screen in place. Each line is re-joined with '\n'.
        try {
            val bufferedReader = file.bufferedReader()
            val stringBuilder = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
                stringBuilder.append('\n')
            }
            bufferedReader.close()
            screenData = stringBuilder.toString()
        } catch (e: IOException) {
            RemoteLog.e(TAG, "Error reading playground.screen.json", e)
        }

        val intent = PlaygroundScreenActivity.intent(activity, RawScreen(screenData, ignoreReloadConfig = true))
        // CLEAR_TOP together with SINGLE_TOP reuses a playground screen that is already running in
        // the task and closes the activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)

        return true
    }

    /**
     * This is a substring test anywhere in the path: "/xx/app-link/app/1" and "/app-link/apple"
     * both match, but "/app-link/other" does not.
     */
    private fun isAppLink(uri: Uri) = uri.path?.contains("/app-link/app") == true || uri.path?.contains("/app-link/all") == true

    /**
     * Hosts view, relaunch and book are not logged here; every other host is logged with its path
     * and scheme.
     */
    private fun logOpening(uri: Uri) {
        val ignoreHosts = listOf(
            "view",
            "relaunch",
            "book"
        )
        if (uri.host in ignoreHosts) return
        RemoteLog.i(TAG, "URL scheme action, host: ${uri.host}, path: ${uri.path}, scheme: ${uri.scheme}")
    }

    /**
     * "/test/shop" and "/test" open the "pharmacy" tab and "/book" opens "home". Any other path
     * has all slashes removed, so "/profile/edit" becomes "profileedit". A null path falls back to
     * "home" and logs a warning. This always returns true.
     */
    private fun handleTabUri(uri: Uri, isPendingUri: Boolean): Boolean {
        when(uri.path) {
            "/test/shop", "/test" -> {
                val tabIntent =  MainActivity.getTabIntent("pharmacy")
                startActivity(tabIntent, isPendingUri = isPendingUri)
                return true
            }
            "/book" -> {
                val tabIntent =  MainActivity.getTabIntent("home")
                startActivity(tabIntent, isPendingUri = isPendingUri)
                return true
            }
            else -> {
                val path = uri.path?.replace("/", "")
                val tabIntent =  MainActivity.getTabIntent(path ?: "home".also {
                    RemoteLog.w(TAG, "Invalid tab deeplink: ${uri.path}")
                })
                startActivity(tabIntent, isPendingUri = isPendingUri)
                return true
            }
        }

    }

    /**
     * Needs both an activity and a "link" query parameter; if either is missing it returns false.
     * The text is placed on the clipboard under the label "link", and then a localized
     * confirmation is shown.
     */
    private fun handleCopyUri(uri: Uri, activity: Activity?): Boolean {

        activity ?: return false

        uri.getQueryParameter("link")?.let {
            //Copy link
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("link", it)
            clipboard.setPrimaryClip(clip)

            //Display copied text
            AlertUtil.displayAlert(activity, language.getString("link_copied"), null)
        } ?: return false

        return true
    }

    /**
     * Only the Always interception opens a flex screen. Every other value just logs a warning, yet
     * true is still returned, so the link counts as handled without any navigation.
     */
    private fun handleBookUri(uri: Uri, context: Context, isPendingUri: Boolean): Boolean {
        when (val interception = appConfigManager.config.flexBookingInterception) {

            is FlexBookingInterception.Always -> {
                val params = FlexActivity.Args(interception.flexConfigCall.appendingQuery(uri.query))

                val intent = Intent(context, FlexActivity::class.java).apply {
                    putExtra("VIEW_PARAMS", GsonInstance.default.toJson(params))
                }

                startActivity(intent, isPendingUri = isPendingUri)
            }

            else -> {
                /* no-op */
                RemoteLog.w(TAG, "flexBookingInterception=$interception | No-Op else clause, did you forget to add a branch?")
            }
        }
        return true
    }

    /**
     * With presentation_mode=push and a FlowActivity context, the path is pushed onto the running
     * flow; otherwise a new FlowActivity is opened. Because a FlowActivity context is an Activity,
     * startActivity launches through it directly.
     */
    private fun handleUrlFlow(uri: Uri, context: Context, isPendingUri: Boolean): Boolean {
        if ("push" == uri.getQueryParameter("presentation_mode") && context is FlowActivity)
            context.pushFlowUrl(uri.path!!)
        else {
            val intent = FlowActivity.createUrlIntent(context, uri.path!!)
            startActivity(intent, context, isPendingUri)
        }
        return true
    }

    /**
     * The "call" parameter holds a Base64-encoded JSON FlexHttpCall; without it the method returns
     * false. Invalid Base64 or JSON makes decode or fromJson throw, and that exception surfaces as
     * the error of handleUri's Single.
     */
    private fun handleFlex(uri: Uri, context: Context, isPendingUri: Boolean): Boolean {
        val httpCall = uri.getQueryParameter("call") ?: return false

        val base64Decoded = Base64.decode(httpCall, Base64.DEFAULT)
        val json = String(base64Decoded)

        val params = FlexActivity.Args(GsonInstance.default.fromJson(json, FlexHttpCall::class.java))

        val intent = Intent(context, FlexActivity::class.java).apply {
            putExtra("VIEW_PARAMS", GsonInstance.default.toJson(params))
        }

        startActivity(intent, isPendingUri = isPendingUri)

        return true
    }

    /**
     * Always opens a new FlowActivity for the uri's path, passing the context so that an activity
     * can launch it directly.
     */
    private fun handleFlow(uri: Uri, context: Context, isPendingUri: Boolean): Boolean {
        val intent = FlowActivity.createIntent(context, uri.path!!)
        startActivity(intent, context, isPendingUri)
        return true
    }

    /**
     * Only reload_on_show=1 enables reloading. The full query is kept on the path, so
     * view/home?tab=1&reload_on_show=1 opens "/home?tab=1&reload_on_show=1". With an activity, the
     * screen is started for a result under a fixed request code and isPendingUri plays no part.
     */
    private fun handleView(uri: Uri, activity: Activity?, isPendingUri: Boolean): Boolean {
        val reloadOnShow = "1" == uri.getQueryParameter("reload_on_show")
        var path = uri.path
        if (uri.query.isNullOrEmpty().not()) path += "?${uri.query}"
        if (activity != null) {
            activity.startActivityForResult(
                ScreenActivity.intent(activity, path!!, reloadOnShow = reloadOnShow),
                11254
            )
        } else {
            val intent =
                ScreenActivity.intent(
                    KryApplication.appContext,
                    path!!,
                    reloadOnShow = reloadOnShow
                )
            startActivity(intent, isPendingUri = isPendingUri)
        }
        return true
    }

    /**
     * A package: uri carrying this app's package name opens the app's own details page in the
     * system settings.
     */
    private fun openSettings(context: Context, isPendingUri: Boolean): Boolean {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }
        startActivity(intent, context, isPendingUri)
        return true
    }

    /**
     * Opens the system security settings; the passed context decides whether the launch uses an
     * activity or the application context.
     */
    private fun openSecuritySettings(context: Context, isPendingUri: Boolean): Boolean {
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        startActivity(intent, context, isPendingUri)
        return true
    }

    /**
     * Logout happens only on the positive button. The button color is set after show(), once the
     * dialog's buttons exist. True is returned right away, without waiting for the user's choice.
     */
    private fun handleLogout(context: Context): Boolean {
        val dlg =
            AlertDialog.Builder(context)
                .setTitle(language.getString("logout_confirmation"))
                .setCancelable(true)
                .setPositiveButton(language.getString("logout")) { _, _ -> loginUtil.logout() }
                .setNegativeButton(language.getString("cancel"), null)
                .create()
        dlg.show()
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.resources.getColor(R.color.alert))
        return true
    }

    private fun handleEmailSupport(uri: Uri, isPendingUri: Boolean): Boolean {
        val mail = uri.getQueryParameter("mail") ?: language.getString("support_email")
        val subject = uri.getQueryParameter("subject") ?: language.getString("support_subject")

        val mailUri = Uri.parse("mailto:$mail?subject=$subject")
        try {
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = mailUri }, isPendingUri = isPendingUri)
        } catch (e: ActivityNotFoundException) {
            RemoteLog.e("URL", "could not handle email support", e)
        }
        return true
    }

    /**
     * Given an Activity, it starts the intent directly and leaves the flags untouched. Otherwise
     * the flags are replaced with CLEAR_TOP | NEW_TASK. For a replayed pending link, a back stack
     * of MainActivity's parents, then MainActivity, then the target is started, so Back from the
     * target leads to MainActivity. Always returns true; launch exceptions propagate to the
     * caller.
     */
    private fun startActivity(intent: Intent, context: Context? = null, isPendingUri: Boolean): Boolean {
        if (context is Activity)
            context.startActivity(intent)
        else {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            if (!isPendingUri) {
                KryApplication.appContext.startActivity(intent)
            } else {
                val upIntent = Intent(KryApplication.appContext, MainActivity::class.java)
                var taskStackBuilder = TaskStackBuilder.create(KryApplication.appContext)
                taskStackBuilder.addParentStack(MainActivity::class.java)
                    .addNextIntent(upIntent)
                    .addNextIntent(intent)
                    .startActivities()
            }
        }
        return true
    }

    /**
     * Any exception from the launch, such as no app being able to handle the scheme, is logged and
     * reported as false.
     */
    private fun startFallbackActivity(uri: Uri, isPendingUri: Boolean): Boolean {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri), isPendingUri = isPendingUri)
            return true
        } catch (e: Exception) {
            RemoteLog.e("URI", e.message, e)
        }
        return false
    }

    /**
     * debug=1 turns debugging on, and any other value, or none at all, turns it off. When there is
     * no activity, or the link came through AppSchemeActivity, the home screen is launched
     * afterwards.
     */
    private fun handleSnowplow(uri: Uri, activity: Activity?): Boolean {
        val debugEnabled = "1" == uri.getQueryParameter("debug")
        SnowplowTracker.get().debugEnabled = debugEnabled
        Toast.makeText(KryApplication.appContext, "Snowplow debug enabled = $debugEnabled", Toast.LENGTH_LONG).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
        if (activity == null || activity is AppSchemeActivity) {
            AppManager.get().launchHome()
        }
        return true
    }

    /**
     * The snowplow flag is set either way, but adjust=1 only enables debugging and nothing here
     * disables it. Example: ?snowplow=1 switches snowplow debugging on and leaves the adjust
     * setting untouched.
     */
    private fun handleAnalyticsDebug(uri: Uri, activity: Activity?): Boolean {
        val snowplowDebugEnabled = "1" == uri.getQueryParameter("snowplow")
        SnowplowTracker.get().debugEnabled = snowplowDebugEnabled

        val adjustDebugEnabled = "1" == uri.getQueryParameter("adjust")
        if (adjustDebugEnabled) AdjustTracker.enableDebug()

        Toast.makeText(KryApplication.appContext, "Snowplow debug enabled = $snowplowDebugEnabled. Adjust debug enabled = $adjustDebugEnabled", Toast.LENGTH_LONG).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
        if (activity == null || activity is AppSchemeActivity) {
            AppManager.get().launchHome()
        }
        return true
    }

    /**
     * The uri's query parameters become the body of the configured SSO call. On success the SSO
     * screen opens with the returned config; on error a try-again toast is shown and the context
     * is finished if it is an activity. A null result from execute gets the same handling. The
     * caller reports true regardless of the outcome.
     */
    private fun handleSSOLogin(context: Context, uri: Uri) {
        val httpCall = appConfigManager.ssoDeeplinkHttpCall.body(uri.queryParams())
        val result = httpCall.execute(viewModel = null, type = SSOLoginConfig::class.java, success = {
            AppManager.get().startSSOScreenActivity(it)
        }, error = {
            Toast.makeText(context, language.getString("try_again"), Toast.LENGTH_SHORT).show()
            (context as? Activity)?.finish()
        })
        if (result == null) {
            RemoteLog.e("SSO", "SSO deeplink unwrapping endpoint not found")
            Toast.makeText(context, language.getString("try_again"), Toast.LENGTH_SHORT).show()
            (context as? Activity)?.finish()
        }
    }


    /**
     * The whole uri is passed along as the "sso_uri" extra. The CLEAR_TOP | SINGLE_TOP flags
     * survive only when an activity is given; without one, startActivity replaces them with
     * CLEAR_TOP | NEW_TASK.
     */
    private fun handleSSORedirect(activity: Activity?, uri: Uri) {
        val intent = Intent(activity ?: KryApplication.appContext, SSOActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("sso_uri", uri)
        }

        startActivity(intent, activity, isPendingUri = false)
    }

    /**
     * Each dependency is resolved lazily through the companion object, the KoinComponent in scope,
     * on first access. That first access is usually the readiness check in handleUri.
     */
    private val appLinksManager: AppLinksManager by inject()
    private val startupDataStore: StartupDataStore by inject()
    private val loginUtil: LoginUtil by inject()
    private val appConfigManager: AppConfigManager by inject()
    private val language: Language by inject()

    companion object : KoinComponent {
        // The single instance is created eagerly when the companion object initializes.
        private val instance = URLScheme()

        fun get(): URLScheme {
            return instance
        }

        // Default log tag; a few handlers log under their own tags, "URL", "URI" and "SSO".
        private val TAG = "SCHEME"
    }

}
