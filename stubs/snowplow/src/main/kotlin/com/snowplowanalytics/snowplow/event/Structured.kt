// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.event

/** A structured event (e=se): category and action, optionally label, property and value. */
class Structured(val category: String, val action: String) : AbstractEvent() {
    var label: String? = null
        private set
    var property: String? = null
        private set
    var value: Double? = null
        private set

    fun label(label: String?) = apply { this.label = label }
    fun property(property: String?) = apply { this.property = property }
    fun value(value: Double?) = apply { this.value = value }

    override fun payload(): Map<String, String> = buildMap {
        put("e", "se")
        put("se_ca", category)
        put("se_ac", action)
        label?.let { put("se_la", it) }
        property?.let { put("se_pr", it) }
        value?.let { put("se_va", it.toString()) }
    }
}
