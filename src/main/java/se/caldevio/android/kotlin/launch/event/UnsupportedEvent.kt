/*
 * Sealed set of two cases: InvalidVersion holds error JSON; RootedDevice has none.
 */
package se.caldevio.android.kotlin.launch.event

import org.json.JSONObject

sealed class UnsupportedEvent {
    data class InvalidVersion(val error: JSONObject) : UnsupportedEvent()
    data object RootedDevice : UnsupportedEvent()
}
