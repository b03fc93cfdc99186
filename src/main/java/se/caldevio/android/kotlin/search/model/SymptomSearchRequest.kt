/*
 * Body of a search request. SearchAPI overwrites searchSessionId with its last successful session
 * id before sending.
 */
package se.caldevio.android.kotlin.search.model

import com.google.gson.annotations.SerializedName

data class SymptomSearchRequest(
    @SerializedName("query") val query: String,
    @SerializedName("context") val context: Any?,
    @SerializedName("search_session_id") var searchSessionId: String? = null
)
