package se.caldevio.android.kotlin.extension

import android.net.Uri

/**
 * Appends this Uri's query to url, e.g. query "a=1&b=2" on "path/" gives "path?a=1&b=2". Keys and
 * values are written encoded, and a repeated key keeps all its values.
 */
fun Uri.relativeUrl(url: String): String {
    var builder = url

    if (query != null) {
        builder = builder.removeSuffix("/?").removeSuffix("/")

        if (!builder.contains("?")) {
            builder += "?"
        } else if(!builder.endsWith("&")) {
            builder += "&"
        }

        for (key in queryParameterNames)
            for (value in getQueryParameters(key))
                builder += "${Uri.encode(key)}=${Uri.encode(value)}&"
    }

    return builder.removeSuffix("&")
}

fun String.appendQuery(query: String?): String {
    // null or empty leaves the string unchanged.
    if (query.isNullOrEmpty()) return this

    val builder = StringBuilder(this).apply {
        // "a?x=1" plus "y=2" gives "a?x=1&y=2".
        append(if (this@appendQuery.contains("?")) "&" else "?")
        append(query)
    }

    return builder.toString()
}
