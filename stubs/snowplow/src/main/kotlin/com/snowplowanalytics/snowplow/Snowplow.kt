// Stand-in for the Snowplow Android tracker (com.snowplowanalytics.snowplow), written from the app's
// calls: only the members the app uses. Tracked events are really sent to the configured collector.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {

    /** Builds a tracker that sends every tracked event to [network]'s collector endpoint. */
    @JvmStatic
    fun createTracker(
        context: Context,
        namespace: String,
        network: NetworkConfiguration,
        trackerConfiguration: TrackerConfiguration
    ): TrackerController {
        return TrackerController(context.applicationContext ?: context, namespace, network, trackerConfiguration)
    }
}
