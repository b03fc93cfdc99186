/*
 * Defines the web socket message types and a Gson adapter factory that chooses the Kotlin subtype
 * from each JSON object's "type" field.
 */
package se.caldevio.android.kotlin.screen

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed class ScreenWebSocketMessage {
    class Replace(val screen: Screen) : ScreenWebSocketMessage()

    companion object {
        fun gsonFactory(): RuntimeTypeAdapterFactory<ScreenWebSocketMessage> =
            RuntimeTypeAdapterFactory
                .of(ScreenWebSocketMessage::class.java, "type")
                .registerSubtype(Replace::class.java, "replace")
    }
}
