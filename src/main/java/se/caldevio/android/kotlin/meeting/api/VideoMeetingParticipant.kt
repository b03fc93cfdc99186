/*
 * Gson maps a meeting participant from the JSON keys "name" and "title", and either one may be
 * null.
 */
package se.caldevio.android.kotlin.meeting.api

import com.google.gson.annotations.SerializedName

data class VideoMeetingParticipant(
    @SerializedName("name")
    val name: String?,
    @SerializedName("title")
    val title: String?
)
