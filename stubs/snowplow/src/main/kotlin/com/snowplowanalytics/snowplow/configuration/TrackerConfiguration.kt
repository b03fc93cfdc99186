// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.configuration

/** What the tracker adds to each event; each setter returns this configuration. */
class TrackerConfiguration(val appId: String) {
    var sessionContext = false
        private set
    var applicationContext = false
        private set
    var platformContext = false
        private set
    var lifecycleAutotracking = false
        private set
    var base64encoding = true
        private set

    fun sessionContext(sessionContext: Boolean) = apply { this.sessionContext = sessionContext }
    fun applicationContext(applicationContext: Boolean) = apply { this.applicationContext = applicationContext }
    fun platformContext(platformContext: Boolean) = apply { this.platformContext = platformContext }
    fun lifecycleAutotracking(lifecycleAutotracking: Boolean) = apply { this.lifecycleAutotracking = lifecycleAutotracking }
    fun base64encoding(base64encoding: Boolean) = apply { this.base64encoding = base64encoding }
}
