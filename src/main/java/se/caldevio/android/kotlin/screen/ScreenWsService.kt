/*
 * Scarlet service interface that exposes the socket's connection events and its decoded messages
 * as two separate Flowable streams.
 */
package se.caldevio.android.kotlin.screen

import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import io.reactivex.rxjava3.core.Flowable

internal interface ScreenWsService {
    @Receive
    fun observeWebSocketEvent(): Flowable<WebSocket.Event>

    @Receive
    fun observeWebSocketMessage(): Flowable<ScreenWebSocketMessage>
}
