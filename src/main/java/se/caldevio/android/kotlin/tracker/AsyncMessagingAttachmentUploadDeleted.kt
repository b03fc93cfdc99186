/*
 * StructuredEvent subclass with attachment type and conversation id strings.
 */
package se.caldevio.android.kotlin.tracker

class AsyncMessagingAttachmentUploadDeleted(
    val attachmentType: String,
    val conversationId: String
) : StructuredEvent()
