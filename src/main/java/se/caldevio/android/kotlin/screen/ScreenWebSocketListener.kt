/*
 * Callback contract for receiving a Screen delivered over a web socket.
 */
package se.caldevio.android.kotlin.screen

import se.caldevio.android.kotlin.screen.model.Screen

interface ScreenWebSocketListener {
    fun onNewWebSocketScreen(screen: Screen)
}
