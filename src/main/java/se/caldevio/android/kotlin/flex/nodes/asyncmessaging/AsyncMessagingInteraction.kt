/*
 * Sealed root for async messaging interactions, with a Gson factory that chooses the concrete
 * class from the JSON "type" field.
 */
package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed interface AsyncMessagingInteraction {
    companion object {
        /**
         * Only "http_message_update" is registered, and it maps to
         * AsyncMessagingMessageHttpUpdate.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<AsyncMessagingInteraction> =
            RuntimeTypeAdapterFactory
                .of(AsyncMessagingInteraction::class.java, "type")
                .registerSubtype(
                    AsyncMessagingMessageHttpUpdate::class.java, "http_message_update"
                )
    }
}
