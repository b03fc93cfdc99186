// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.network

/** GET sends each event as query parameters of /i; POST sends it as a JSON payload to /com.snowplowanalytics.snowplow/tp2. */
enum class HttpMethod { GET, POST }
