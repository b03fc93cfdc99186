/*
 * StructuredEvent subclass carrying attachment type plus conversation id, both strings.
 */
package se.caldevio.android.kotlin.tracker

class AsyncMessagingAttachmentUploadStarted(
    val attachmentType: String,
    val conversationId: String
) : StructuredEvent()
