/*
 * Upload settings: the call, the attachment reference type, a size limit in kilobytes and a
 * maximum attachment count.
 */
package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import se.caldevio.android.kotlin.common.network.FlexHttpCall

data class AsyncMessagingUpload(
    val call: FlexHttpCall,
    val type: String,
    val maxFileSize: Int,
    val maxNumberOfAttachments: Int
)
