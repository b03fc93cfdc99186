/*
 * Keeps an in-memory map from resource to Screen for each session, created on first access and all
 * dropped together by clear.
 */
package se.caldevio.android.kotlin.screen

import java.util.HashMap

import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.screen.model.Screen

/**
 * Responsible for caching of server driven screens
 */
class ScreenCache {

    companion object {

        /**
         * Keyed by session id; a missing session uses the empty-string key, so all such lookups
         * share one cache.
         */
        private val caches = HashMap<String, ScreenCache>()

        fun clear() {
            caches.clear()
        }

        fun default(): ScreenCache {
            return get(Session.instance.get() ?: "")
        }

        private fun get(sessionId: String): ScreenCache {
            // Creates and stores a cache the first time a session id is seen, so later calls
            // return the same instance.
            return caches[sessionId] ?: ScreenCache().also { caches[sessionId] = it }
        }
    }

    // [resource, screen]
    private val map = HashMap<String, Screen>()

    fun set(resource: String, screen: Screen) {
        // Overwrites any screen already stored for the same resource.
        map[resource] = screen
    }

    fun get(resource: String): Screen? {
        return map[resource]
    }

}
