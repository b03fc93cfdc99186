/*
 * A singleton object extending StructuredEvent, with no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object MeetingRoomCameraEnable : StructuredEvent()
