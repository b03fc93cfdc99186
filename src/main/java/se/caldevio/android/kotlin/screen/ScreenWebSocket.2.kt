package se.caldevio.android.kotlin.screen

import com.tinder.scarlet.WebSocket
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import se.caldevio.android.kotlin.common.log.RemoteLog

// A closed socket is an expected shutdown, not an error
internal fun WebSocket.Event.isError() =
    this is WebSocket.Event.OnConnectionFailed &&
        throwable.message != "Socket closed"

/**
 * Only failures other than a normal socket close are logged; every other event is dropped. Events
 * are handled on the main thread.
 */
internal fun ScreenWsService.subscribeToWsEvents(): Disposable =
    observeWebSocketEvent()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { webSocketEvent ->
            if (webSocketEvent.isError()) {
                // The cast cannot fail, since isError() is true only for OnConnectionFailed.
                RemoteLog.e(
                    TAG,
                    "Web socket connection error: $webSocketEvent",
                    (webSocketEvent as WebSocket.Event.OnConnectionFailed).throwable
                )
            }
        }

internal fun ScreenWsService.subscribeToWsMessages(
    listener: ScreenWebSocketListener?
): Disposable =
    observeWebSocketMessage()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { message ->
            when (message) {
                is ScreenWebSocketMessage.Replace -> {
                    // With no listener the message is consumed and discarded.
                    listener?.onNewWebSocketScreen(message.screen)
                }
            }
        }

private const val TAG = "ScreenWebSocket"
