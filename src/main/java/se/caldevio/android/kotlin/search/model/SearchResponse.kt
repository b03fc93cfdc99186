/*
 * Pairs a parsed Screen with the raw JSON text it came from; SearchAPI builds and caches these.
 */
package se.caldevio.android.kotlin.search.model

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.screen.model.Screen

data class SearchResponse(
    @SerializedName("screen") val screen: Screen,
    @SerializedName("apiResponse") val apiResponse: String
)
