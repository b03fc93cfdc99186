/*
 * Holds settings for the video call controls. Every toggle is off by default, and the hide delay
 * defaults to 3500 ms.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models

data class MeetingVideoControlConfig(
    val minimizeEnabled: Boolean = false,
    val toggleAudioEnabled: Boolean = false,
    val toggleVideoEnabled: Boolean = false,
    val hangupEnabled: Boolean = false,
    val controlsHideDelayInMs: Long = 3500,
    val imageUploadScreenUrl: String? = null
)
