/*
 * Carries two flags for an upcoming meeting: whether to disable the idle timer and whether video
 * and audio permission is needed.
 */
package se.caldevio.android.kotlin.meeting.api

data class UpcomingMeeting (
    val shouldDisableIdleTimer: Boolean,
    val needsVideoAudioPermission: Boolean
)
