/*
 * An interaction holding an HTTP call and the delay, in milliseconds, before that call is sent
 * again.
 */
package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import se.caldevio.android.kotlin.common.network.FlexHttpCall

data class AsyncMessagingMessageHttpUpdate(
    val call: FlexHttpCall,
    val debounceTimeInMillis: Int
) : AsyncMessagingInteraction
