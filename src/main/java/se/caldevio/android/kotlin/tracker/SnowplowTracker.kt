/*
 * Sends structured events to a Snowplow collector through one lazily created shared instance,
 * which callers reach via get(). Each get() call first checks whether debug mode has outlived its
 * hour. The enabled flag pauses or resumes the current controller and gates both track overloads.
 * The debugEnabled flag rebuilds the controller against the debug or production endpoint.
 */
package se.caldevio.android.kotlin.tracker

import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.Event
import com.snowplowanalytics.snowplow.network.HttpMethod
import se.caldevio.android.BuildConfig
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.storage.DefaultStorage
import se.caldevio.android.kotlin.util.UserUtil

class SnowplowTracker : KoinComponent {

    private val appConfigManager: AppConfigManager by inject()
    private val defaultStorage: DefaultStorage by inject()

    companion object {

        private const val NAMESPACE = "patient-app"
        private const val DEBUG_ENDPOINT = "debug-collector.example"
        private const val PRODUCTION_ENDPOINT = "collector.example"

        private val instance: SnowplowTracker by lazy { SnowplowTracker() }

        fun get(): SnowplowTracker {
            instance.checkDebugAllowed()
            return instance
        }

        // Builds a tracker that sends GET requests. The app id loses ".debug" and everything after
        // it, so "x.app.debug" becomes "x.app"; an id without it stays whole.
        private fun createTrackerController(endpoint: String): TrackerController {
            return Snowplow.createTracker(
                KryApplication.appContext,
                NAMESPACE,
                NetworkConfiguration(endpoint, HttpMethod.GET),
                TrackerConfiguration(BuildConfig.APPLICATION_ID.substringBefore(".debug"))
                    .sessionContext(true)
                    .applicationContext(true)
                    .platformContext(true)
                    .lifecycleAutotracking(true)
                    .base64encoding(true)
            )
        }
    }

    /**
     * Only a real change rebuilds the controller. Setting true while already true neither rebuilds
     * it nor refreshes the stored timestamp.
     */
    var debugEnabled: Boolean = false
        set(value) {
            if (field != value) {
                updateTrackerEmitter(value)
            }
            field = value
        }

    var enabled: Boolean = false
        set(value) {
            // Acts on the shared instance's controller through get(), so the debug-expiry check
            // runs before the pause or resume.
            if (value) {
                get().trackerController.resume()
            } else {
                get().trackerController.pause()
            }
            field = value
        }

    private var trackerController: TrackerController = createTrackerController(PRODUCTION_ENDPOINT)

    private fun updateTrackerEmitter(isDebug: Boolean) {
        if (isDebug) {
            trackerController = createTrackerController(DEBUG_ENDPOINT)
            // Starts the 60-minute window that checkDebugAllowed measures.
            defaultStorage.setTimestamp()
        } else {
            trackerController = createTrackerController(PRODUCTION_ENDPOINT)
        }
        // A freshly built controller is not paused, so it is paused here to match a disabled
        // tracker.
        if (!enabled) {
            trackerController.pause()
        }
    }

    fun track(event: StructuredEvent) {
        if (!enabled) return

        // The user id is filled lazily, so after reset() clears it the next tracked event reads
        // the id again.
        if (trackerController.subject.userId == null) {
            trackerController.subject.userId = UserUtil.getKryId()
        }
        // The cast throws ClassCastException if the converter returns something that is not an
        // Event.
        val snowplowEvent = SnowplowTrackerEvent().value(event) as Event
        trackerController.track(snowplowEvent)
    }

    fun track(event: CustomStructuredEvent) {
        if (!enabled) return

        track(
            BackendGenerated(
                category = event.category,
                eventName = event.action,
                label = event.label ?: "",
                property = event.property,
                value = event.value
            )
        )
    }

    fun reset() {
        trackerController.subject.userId = null
    }

    /**
     * Once debug mode has been on for more than 60 minutes, it is only kept
     * if a server subdomain is set; otherwise it is turned off.
     */
    private fun checkDebugAllowed() {
        if (!debugEnabled) return

        val debugEnabledTimeStamp = defaultStorage.getTimestamp()
        val now = Calendar.getInstance().timeInMillis
        // Example: with a timestamp of 0 ms, a now of 3,600,001 ms gives 1 > 0, so the rule
        // applies; at exactly 3,600,000 it does not. If the subdomain is non-empty, debug stays on
        // without a new timestamp, so this branch runs again on every later get().
        if (now - debugEnabledTimeStamp - 3600000 > 0) {
            debugEnabled = appConfigManager.serverSubDomain.isNotEmpty()
        }
    }
}
