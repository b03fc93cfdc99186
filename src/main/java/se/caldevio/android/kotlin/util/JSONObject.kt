/*
 * Extension helpers read typed values from org.json JSONObject and Gson JsonObject, returning null
 * instead of a value when a key is missing or JSON null. The org.json readers accept any boxed
 * numeric type and convert it. The Gson string, int and getObj readers catch conversion failures
 * and report them through RemoteLog.
 */
package se.caldevio.android.kotlin.util

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import se.caldevio.android.kotlin.common.log.RemoteLog

/**
 * The literal text "null" is mapped to null, as is a missing key.
 */
fun JSONObject.string(name: String?): String? = optString(name, null).let { if ("null" == it) null else it }

fun JSONObject.array(name: String): List<String>? = optJSONArray(name)?.let { MeetingUtil.asStringList(it) }

/**
 * Doubles and Floats are truncated toward zero, so 3.9 becomes 3. Strings such as "3" give null.
 */
fun JSONObject.int(name: String): Int? = when (val o = opt(name)) {
	is Int -> o.toInt()
	is Long -> o.toInt()
	is Double -> o.toInt()
	is Float -> o.toInt()
	else -> null
}

/**
 * Function form of [int], for callers that pass the object: int_(json, "key").
 */
fun int_(json: JSONObject, name: String): Int? = json.int(name)

fun JSONObject.double(name: String): Double? = when (val o = opt(name)) {
	is Int -> o.toDouble()
	is Long -> o.toDouble()
	is Double -> o
	is Float -> o.toDouble()
	else -> null
}

/**
 * Migrering från JSONObject till JsonObject (GSON).
 */
val JSONObject.toGson: JsonObject
	get() = JsonParser.parseString(toString()).asJsonObject

fun JsonElement.obj(): JsonObject? = try {
	asJsonObject
} catch (e: Exception) {
	RemoteLog.e("GSON", "Not a valid JsonObject", e)
	null
}

/**
 * A missing key makes get return null, so the conversion throws, lands in the catch and logs a
 * warning.
 */
fun JsonObject.getObj(name: String): JsonObject? = try {
	get(name).asJsonObject
} catch (e: Exception) {
	RemoteLog.w("GSON", "Not a valid JsonObject for $name", e)
	null
}

fun JsonObject.string(name: String): String? = try {
	get(name)?.takeIf { !it.isJsonNull }?.asString
} catch (e: Exception) {
	RemoteLog.w("GSON", "Not a valid String for $name", e)
	null
}

fun JsonObject.int(name: String): Int? = try {
	get(name)?.takeIf { !it.isJsonNull }?.asInt
} catch (e: Exception) {
	RemoteLog.w("GSON", "Not a valid Int for $name", e)
	null
}

/**
 * Only a missing key or JSON null falls back to default. There is no try/catch here, unlike the
 * readers above.
 */
fun JsonObject.boolWithDefault(name: String, default: Boolean): Boolean = get(name)?.takeIf { !it.isJsonNull }?.asBoolean ?: default
