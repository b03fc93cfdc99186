// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import org.json.JSONObject

/** An unstructured event (e=ue) wrapping one self-describing datum; the tracker's own lifecycle events use it. */
class SelfDescribing(private val eventData: SelfDescribingJson) : AbstractEvent() {

    override fun payload(): Map<String, String> = mapOf(
        "e" to "ue",
        "ue_pr" to JSONObject()
            .put("schema", "iglu:com.snowplowanalytics.snowplow/unstruct_event/jsonschema/1-0-0")
            .put("data", eventData.toJson())
            .toString()
    )
}
