/*
 * A field-free StructuredEvent declared as one shared singleton object.
 */
package se.caldevio.android.kotlin.tracker

object MeetingRoomPhotoViewAddPhotoClicked : StructuredEvent()
