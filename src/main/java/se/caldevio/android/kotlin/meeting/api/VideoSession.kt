/*
 * Gson maps video session credentials from JSON; sessionId can be reassigned after parsing, while
 * apiKey and token stay fixed.
 */
package se.caldevio.android.kotlin.meeting.api

import com.google.gson.annotations.SerializedName

data class VideoSession(
    @SerializedName("session_id")
    var sessionId: String,
    @SerializedName("api_key")
    val apiKey: String,
    @SerializedName("token")
    val token: String
)
