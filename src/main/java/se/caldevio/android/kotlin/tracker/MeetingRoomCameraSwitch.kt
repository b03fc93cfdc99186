/*
 * A StructuredEvent subclass holding one string property, description, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class MeetingRoomCameraSwitch(
    val description: String
) : StructuredEvent()
