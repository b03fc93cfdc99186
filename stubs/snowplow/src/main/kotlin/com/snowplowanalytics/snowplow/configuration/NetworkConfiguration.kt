// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.HttpMethod

/** The collector: an endpoint with or without scheme (https is assumed when it has none). */
class NetworkConfiguration(val endpoint: String, val method: HttpMethod = HttpMethod.POST) {

    val collectorUri: String
        get() = (if (endpoint.contains("://")) endpoint else "https://$endpoint").trimEnd('/')
}
