/*
 * Request body carrying the id of the meeting to hang up.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote

data class HangUpVideoCallRequestData(
    val meetingId: String
)
