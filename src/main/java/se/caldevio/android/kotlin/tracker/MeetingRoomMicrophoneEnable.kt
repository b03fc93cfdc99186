/*
 * A singleton StructuredEvent that adds no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object MeetingRoomMicrophoneEnable : StructuredEvent()
