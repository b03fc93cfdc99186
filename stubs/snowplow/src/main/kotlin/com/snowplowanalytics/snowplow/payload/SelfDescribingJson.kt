// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.payload

import org.json.JSONObject

/** A JSON datum with the Iglu schema that describes it. */
class SelfDescribingJson(val schema: String, val data: Any?) {

    fun toJson(): JSONObject = JSONObject().put("schema", schema).put("data", JSONObject.wrap(data) ?: JSONObject.NULL)
}
