package se.caldevio.android.kotlin.meeting.poller

/**
 * If the device's screen should stay awake
 */
class ScreenOnEvent(val keepOn: Boolean)
