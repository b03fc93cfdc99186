/*
 * Loads a Screen for an HTTP call, serving a cached copy first and fetching from the network when
 * nothing is cached or the cached screen asks to reload on show. Fetched screens have their
 * listeners set up and are delivered, then stored in the session cache if cacheable. Their preload
 * list is then fetched in the background the same way, and those screens' own preloads are fetched
 * in turn.
 */
package se.caldevio.android.kotlin.screen

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.screen.model.Screen

class ScreenLoader {

    fun get(
            resource: BaseHttpCall<*>,
            flexContext: FlexContext,
            cached: (Screen) -> Unit,
            remote: (Screen) -> Unit,
            error: (APIError) -> Unit
    ) {
        // The cache is keyed by the call's URL; the run branch below runs only when there is no
        // entry for it.
        ScreenCache.default().get(resource.url)?.also {
            cached(it)
            // reload even when cached
            it.reloadConfig?.let { reload -> if (reload.shouldReloadOnShow) fetch(resource, flexContext, remote, error) }
        } ?: run { // not yet cached
            fetch(resource, flexContext, remote, error)
        }
    }

    private fun fetch(
            resource: BaseHttpCall<*>,
            flexContext: FlexContext,
            success: (Screen) -> Unit,
            error: (APIError) -> Unit
    ) {
        // Only HttpCall and FlexHttpCall are handled; any other BaseHttpCall subtype matches no
        // branch, so neither callback fires.
        when (resource) {
            is HttpCall -> resource.execute(null, Screen::class.java, { screen ->
                initScreen(screen, resource, success)
            }, { e -> error(e) })
            is FlexHttpCall -> resource.execute(null, Screen::class.java, flexContext, { screen ->
                initScreen(screen, resource, success, flexContext)
            }, { e -> error(e) })
        }
    }

    private fun initScreen(
            screen: Screen,
            resource: BaseHttpCall<*>,
            success: (Screen) -> Unit,
            flexContext: FlexContext = FlexContext()
    ) {
        // Listeners are initialised before the screen is handed out or cached, so both the caller
        // and the cache get it ready.
        screen.initializeListeners()
        success(screen)
        // Non-cacheable screens are never stored, so every later get for them fetches again.
        if (screen.cacheable) ScreenCache.default().set(resource.url, screen)
        // An HttpCall fetch reaches here with the default FlexContext, so its preloads use a fresh
        // context, not the caller's.
        screen.preload?.apply { map { preload(it, flexContext) } }
    }

    private fun preload(preload: Screen.Preload, flexContext: FlexContext) {
        // The check only succeeds for cacheable screens, because initScreen stores nothing else.
        if (ScreenCache.default().get(preload.resource) != null) {
            LogHelper.i("Screen", "already preloaded ${preload.resource}")
            return // only one preload of a screen is needed per session
        }
        // The fetched screen goes through initScreen, which caches it, so the success callback
        // only logs.
        fetch(FlexHttpCall(preload.resource), flexContext, { LogHelper.i("Screen", "preloaded ${preload.resource}") }, { LogHelper.d("Screen", "failed preloading ${preload.resource}") })
    }
}
