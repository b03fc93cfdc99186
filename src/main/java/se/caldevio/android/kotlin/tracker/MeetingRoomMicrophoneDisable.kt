/*
 * A StructuredEvent singleton that holds no data beyond its type.
 */
package se.caldevio.android.kotlin.tracker

object MeetingRoomMicrophoneDisable : StructuredEvent()
