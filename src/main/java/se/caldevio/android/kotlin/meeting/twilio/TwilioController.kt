/*
 * Declares zero defaults for the sender's maximum audio and video bitrate preferences.
 */
package se.caldevio.android.kotlin.meeting.twilio

    const val PREF_SENDER_MAX_AUDIO_BITRATE_DEFAULT: Int = 0
const val PREF_SENDER_MAX_VIDEO_BITRATE_DEFAULT: Int = 0
private const val TAG = "TWILIO_CONTROLLER"
