/*
 * Turns a Base64 string into UTF-8 JSON, parses it as a CustomStructuredEvent with the shared Gson
 * instance, and hands it to SnowplowTracker, logging parse or tracking exceptions remotely.
 */
package se.caldevio.android.kotlin.tracker

import android.util.Base64

import kotlin.text.Charsets

import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog

object PushOpenTracker {
    fun trackFromBase64(base64: String) {
        // Decoding sits outside the try, so invalid Base64 throws to the caller.
        val base64Decoded = Base64.decode(base64, Base64.DEFAULT)
        val decodedString = String(base64Decoded, Charsets.UTF_8)

        try {
            val event = GsonInstance.default.fromJson(decodedString, CustomStructuredEvent::class.java)
            // Gson returns null for empty JSON input, in which case nothing is tracked.
            event?.let {
                SnowplowTracker.get().track(it)
            }
        } catch (e: Exception) {
            RemoteLog.e("PushOpenTracker", e.message, e)
        }
    }
}
