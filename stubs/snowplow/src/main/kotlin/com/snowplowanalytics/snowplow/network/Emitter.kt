// Part of the Snowplow tracker stand-in (see Snowplow.kt).
package com.snowplowanalytics.snowplow.network

import android.util.Log
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import java.io.IOException
import java.util.concurrent.Executors
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** Sends each payload to the collector, one request per event, on a background thread. */
internal class Emitter(private val network: NetworkConfiguration) {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "snowplow-emitter").apply { isDaemon = true } }

    fun send(payload: Map<String, String>) {
        executor.execute {
            try {
                val request = request(payload + ("stm" to System.currentTimeMillis().toString()))
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) Log.w(TAG, "Collector answered ${response.code} for ${payload["eid"]}")
                }
            } catch (e: IOException) {
                // A failed send is only logged, and the event is dropped; the real Snowplow
                // emitter keeps unsent events in its event store and retries them.
                Log.w(TAG, "Event ${payload["eid"]} not sent", e)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Bad collector endpoint ${network.endpoint}", e)
            }
        }
    }

    internal fun request(payload: Map<String, String>): Request = when (network.method) {
        HttpMethod.GET -> {
            val url = "${network.collectorUri}/i".toHttpUrl().newBuilder()
            payload.forEach { (key, value) -> url.addQueryParameter(key, value) }
            Request.Builder().url(url.build()).get().build()
        }
        HttpMethod.POST -> {
            val body = JSONObject()
                .put("schema", "iglu:com.snowplowanalytics.snowplow/payload_data/jsonschema/1-0-4")
                .put("data", JSONArray().put(JSONObject(payload)))
                .toString()
            Request.Builder().url("${network.collectorUri}/com.snowplowanalytics.snowplow/tp2")
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        }
    }

    private companion object {
        const val TAG = "Snowplow"
        val client = OkHttpClient()
    }
}
