/*
 * Async messaging node: the call that loads its screen, the conversation id, an optional send
 * call, interactions (empty by default), an optional reload interval and optional attachment
 * upload settings.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.flex.nodes.asyncmessaging.AsyncMessagingInteraction
import se.caldevio.android.kotlin.flex.nodes.asyncmessaging.AsyncMessagingUpload

class FlexAsyncMessagingNode(
    id: String,
    val screenCall: FlexHttpCall,
    val conversationId: String,
    val sendMessageCall: FlexHttpCall?,
    val interactions: List<AsyncMessagingInteraction> = emptyList(),
    val reloadScreenInterval: Int?,
    val attachmentUpload: AsyncMessagingUpload? = null
) : FlexNode(id)
