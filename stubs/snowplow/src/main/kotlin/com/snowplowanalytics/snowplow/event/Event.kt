// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

/** An event that the tracker can send: its protocol fields and the entities attached to it. */
interface Event {
    val contexts: List<SelfDescribingJson>
    fun payload(): Map<String, String>
}

abstract class AbstractEvent : Event {
    override val contexts = mutableListOf<SelfDescribingJson>()

    /** Attaches entities (custom contexts) to this event. */
    fun contexts(contexts: List<SelfDescribingJson>?): AbstractEvent {
        contexts?.let { this.contexts.addAll(it) }
        return this
    }
}
