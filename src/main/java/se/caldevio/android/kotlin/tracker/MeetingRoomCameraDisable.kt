/*
 * A StructuredEvent singleton that carries no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object MeetingRoomCameraDisable : StructuredEvent()
