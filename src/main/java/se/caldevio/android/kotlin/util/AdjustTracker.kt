/*
 * Wraps the Adjust SDK in a singleton that starts it, toggles offline mode and consent sharing,
 * and sends events. initialize runs the SDK in production but offline, so disableOfflineMode must
 * follow before anything goes out. enableDebug restarts it in sandbox and records when. Each
 * trackEvent call reads that shared flag and timestamp to return to production after an hour, then
 * stamps the event with country and user id.
 */
package se.caldevio.android.kotlin.util

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustThirdPartySharing
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.config.AdjustState
import se.caldevio.android.kotlin.config.AppConfigManager

object AdjustTracker : KoinComponent {
    private val appConfigManager: AppConfigManager by inject()
    /**
     * 3,600,000 ms; debugPeriodExpired needs elapsed time strictly above this.
     */
    private const val DEBUG_PERIOD_IN_MILLIS = 60 * 60 * 1000 // 1 hour

    /**
     * Read on first use, so KryApplication.appContext must be set before any method that builds a
     * config or sets the push token.
     */
    val context: Context by lazy { KryApplication.appContext }

    private var debugEnabledTimeMillis: Long = 0
    private var debugEnabled = false

    fun initialize() {
        val config = AdjustConfig(context, "ADJUST_APP_TOKEN", "production")
        // Switching offline before initSdk means nothing is sent until disableOfflineMode is
        // called.
        Adjust.switchToOfflineMode()
        Adjust.initSdk(config)
    }

    fun enableDebug() {
        val config = AdjustConfig(context, "ADJUST_APP_TOKEN", "sandbox")
        // The running instance is torn down so initSdk can start again in the sandbox environment.
        Adjust.getDefaultInstance().teardown()
        Adjust.initSdk(config)
        debugEnabled = true
        debugEnabledTimeMillis = System.currentTimeMillis()
    }

    private fun disableDebug() {
        val config = AdjustConfig(context, "ADJUST_APP_TOKEN", "production")
        Adjust.getDefaultInstance().teardown()
        Adjust.initSdk(config)
        debugEnabled = false
    }

    fun disableOfflineMode() {
        Adjust.switchBackToOnlineMode()
    }

    fun enableOfflineMode() {
        Adjust.switchToOfflineMode()
    }

    fun disableTracking() {
        // The sharing options go out before disable here and after enable in enableTracking, so
        // both times the SDK is enabled when they are sent.
        setGoogleDMAParameters(false)
        Adjust.disable();
    }

    fun enableTracking() {
        Adjust.enable();
        setGoogleDMAParameters(true)
    }

    fun setPushToken(token: String) {
        // Skipped unless the remote config marks the tracker ENABLED.
        if (appConfigManager.config.adjustState == AdjustState.ENABLED) {
            Adjust.setPushToken(token, context)
        }
    }

    fun trackEvent(event: Event) {
        val adjustEvent = getEvent(event)
        AdjustTracker.trackEvent(AdjustEvent(adjustEvent))
    }

    fun trackEvent(event: AdjustEvent) {
        // No timer restores production; the switch happens lazily here, so the first event tracked
        // more than an hour after enableDebug is already sent to production.
        if (debugEnabled && debugPeriodExpired()) {
            disableDebug()
        }
        event.addCallbackParameter("app_country", appConfigManager.country)
        event.addCallbackParameter("userId", UserUtil.getKryId())

        Adjust.trackEvent(event)
    }

    private fun debugPeriodExpired(): Boolean {
        return System.currentTimeMillis() - debugEnabledTimeMillis > DEBUG_PERIOD_IN_MILLIS
    }

    private fun getEvent(event: Event): String {
        return when (event) {
            // The when is exhaustive, so a new Event constant will not compile until it gets a
            // token here.
            Event.REGISTRATION -> "ca7r7f"
        }
    }

    private fun setGoogleDMAParameters(isTrackingEnabled: Boolean) {
        val status = if (isTrackingEnabled) "1" else "0"

        val adjustThirdPartySharing = AdjustThirdPartySharing(null)
        // The eea option is always 1; only the two consent options follow isTrackingEnabled.
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1") // 1 = in EEA
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", status)
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", status)
        Adjust.trackThirdPartySharing(adjustThirdPartySharing)
    }

    enum class Event() {
        REGISTRATION
    }
}
