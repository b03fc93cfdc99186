/*
 * Keeps one screen web socket open per URL and forwards Replace messages to a listener on the main
 * thread. Each Scarlet service runs under two combined lifecycles. lifecycleRegistry follows the
 * Android lifecycle and close(). A fresh connectionRegistry, created on each initConnection, lets
 * the previous service be stopped gracefully when the URL changes. initialize should come before
 * initConnection, because the listener is captured at the moment message subscriptions are made.
 * Connection failures other than a closed socket are logged remotely.
 */
package se.caldevio.android.kotlin.screen

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.screen.streamadapter.rxjava3.RxJava3StreamAdapterFactory

class ScreenWebSocket : DefaultLifecycleObserver, KoinComponent {
    /**
     * Shared by every service built here and combined with each connection's own registry.
     */
    private val lifecycleRegistry = LifecycleRegistry()
    private val scarletLifecycle = ScarletLifecycle(lifecycleRegistry)

    private var wsService: ScreenWsService? = null
    private var connectionRegistry: LifecycleRegistry? = null
    private var disposables: CompositeDisposable = CompositeDisposable()
    private val okHttpClient: OkHttpClient by inject()
    private val appConfigManager: AppConfigManager by inject()
    private var currentWebSocketUrl: String? = null
    private var listener: ScreenWebSocketListener? = null

    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    fun initialize(listener: ScreenWebSocketListener) {
        this.listener = listener
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Resuming before any initConnection, or after close(), leaves the socket stopped.
        if (currentWebSocketUrl != null) {
            lifecycleRegistry.onNext(com.tinder.scarlet.Lifecycle.State.Started)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Pausing aborts the connection, and the next onResume starts it again for the same URL.
        lifecycleRegistry.onNext(com.tinder.scarlet.Lifecycle.State.Stopped.AndAborted)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        lifecycleRegistry.onNext(com.tinder.scarlet.Lifecycle.State.Destroyed)
        disposables.dispose()
    }

    fun initConnection(webSocketUrl: String) {
        // Calling again with the same URL keeps the existing connection and its subscriptions
        // untouched.
        if (currentWebSocketUrl == webSocketUrl) return
        // The previous service's socket is stopped for good before the shared lifecycle starts.
        connectionRegistry?.onNext(com.tinder.scarlet.Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL))
        lifecycleRegistry.onNext(com.tinder.scarlet.Lifecycle.State.Started)

        currentWebSocketUrl = webSocketUrl
        // The argument is a path appended directly to the configured server URL; no separator is
        // added between them.
        val fullWebSocketUrl = appConfigManager.getServerUrl() + webSocketUrl
        val newConnectionRegistry = LifecycleRegistry()
        // Started before the service is built, so the new connection is not held back by its own
        // registry.
        newConnectionRegistry.onNext(com.tinder.scarlet.Lifecycle.State.Started)
        connectionRegistry = newConnectionRegistry

        // The service follows the combination of the shared lifecycle and this connection's own
        // registry.
        wsService = Scarlet.Builder()
            .webSocketFactory(
                okHttpClient.newWebSocketFactory(
                    fullWebSocketUrl
                )
            )
            .addMessageAdapterFactory(GsonMessageAdapter.Factory(GsonInstance.default))
            .addStreamAdapterFactory(RxJava3StreamAdapterFactory())
            .lifecycle(scarletLifecycle.combineWith(newConnectionRegistry))
            .build().create(ScreenWsService::class.java)

        wsService?.apply {
            // Old subscriptions are disposed first so messages from the earlier service no longer
            // reach the listener.
            disposeObservers()
            disposables.add(subscribeToWsEvents())
            disposables.add(subscribeToWsMessages(listener))
        }
    }

    fun close() {
        disposeObservers()
        // Clearing the URL keeps later onResume calls from restarting the socket. It also lets
        // initConnection reconnect even when given the same URL as before.
        currentWebSocketUrl = null
        lifecycleRegistry.onNext(com.tinder.scarlet.Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL))
    }

    private fun disposeObservers() {
        // An empty set is left in place. Otherwise it is disposed and replaced, because a disposed
        // CompositeDisposable immediately disposes anything added to it.
        if (disposables.size() == 0) {
            return
        }
        disposables.dispose()
        disposables = CompositeDisposable()
    }
}

// A closed socket is an expected shutdown, not an error
internal fun WebSocket.Event.isError() =
    this is WebSocket.Event.OnConnectionFailed &&
        throwable.message != "Socket closed"

/**
 * Only logs. Open, message and close events pass through without any effect.
 */
internal fun ScreenWsService.subscribeToWsEvents(): Disposable =
    observeWebSocketEvent()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { webSocketEvent ->
            if (webSocketEvent.isError()) {
                // isError returns true only for OnConnectionFailed, so this cast holds.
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
                    // Message types other than Replace do nothing, and a null listener drops the
                    // screen.
                    listener?.onNewWebSocketScreen(message.screen)
                }
            }
        }

private const val TAG = "ScreenWebSocket"
