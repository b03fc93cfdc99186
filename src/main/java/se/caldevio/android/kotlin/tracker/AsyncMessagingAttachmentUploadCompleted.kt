/*
 * StructuredEvent subclass holding an attachment type and a conversation id.
 */
package se.caldevio.android.kotlin.tracker

class AsyncMessagingAttachmentUploadCompleted(
    val attachmentType: String,
    val conversationId: String
) : StructuredEvent()
