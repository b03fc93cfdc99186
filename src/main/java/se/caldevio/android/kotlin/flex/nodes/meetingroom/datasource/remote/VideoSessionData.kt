/*
 * Session id, key and token needed to join a video session.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

data class VideoSessionData(
    var sessionId: String,
    val apiKey: String,
    val token: String
)
