// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.controller

/** The user the events are about; a set userId is sent as uid. */
class SubjectController {
    @Volatile
    var userId: String? = null
}
