/*
 * Declares MeetingRoomPhotoViewUploadRetryClicked as a field-less singleton StructuredEvent
 * subtype.
 */
package se.caldevio.android.kotlin.tracker

object MeetingRoomPhotoViewUploadRetryClicked : StructuredEvent()
