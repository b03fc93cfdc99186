/*
 * Collects a URI's query parameters into a map, keeping one value per name.
 */
package se.caldevio.android.kotlin.util

import android.net.Uri

fun Uri.queryParams(): Map<String, String> {
    val map = HashMap<String, String>()
    queryParameterNames?.forEach { key ->
        getQueryParameter(key)?.let { value ->
            map[key] = value
        }
    }
    return map
}
