/*
 * Loads every readable, unexpired stored cookie into an in-memory store on creation, then has each
 * add or remove change memory and the preferences file together. Each cookie is one JSON string
 * keyed by domain (or the URI's host), path and name. Its lifetime is stored as an absolute expiry
 * time so it can become a remaining max-age again on the next start.
 */
package se.caldevio.android.kotlin.util

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * A [CookieStore] that keeps its cookies across restarts: the cookies live in memory and each
 * change is written to a private preferences file, which is read back on creation. Expired
 * cookies are dropped when read back.
 */
class PersistentCookieStore(context: Context) : CookieStore {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * Matching cookies to URIs is left to this in-memory store; this class only adds persistence
     * around it.
     */
    private val memory: CookieStore = CookieManager().cookieStore

    init {
        // One clock reading for the whole load, so every entry is judged expired or not against
        // the same instant.
        val now = System.currentTimeMillis()
        preferences.all.values.forEach { stored ->
            (stored as? String)?.let { decode(it, now) }?.let { (uri, cookie) -> memory.add(uri, cookie) }
        }
    }

    @Synchronized
    override fun add(uri: URI?, cookie: HttpCookie) {
        memory.add(uri, cookie)
        val key = key(uri, cookie)
        // A max-age of 0 asks for deletion, so the stored entry is dropped instead of written.
        if (cookie.maxAge == 0L) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putString(key, encode(uri, cookie)).apply()
        }
    }

    @Synchronized
    override fun get(uri: URI): MutableList<HttpCookie> = memory.get(uri)

    @Synchronized
    override fun getCookies(): MutableList<HttpCookie> = memory.cookies

    @Synchronized
    override fun getURIs(): MutableList<URI> = memory.urIs

    @Synchronized
    override fun remove(uri: URI?, cookie: HttpCookie): Boolean {
        preferences.edit().remove(key(uri, cookie)).apply()
        return memory.remove(uri, cookie)
    }

    @Synchronized
    override fun removeAll(): Boolean {
        preferences.edit().clear().apply()
        return memory.removeAll()
    }

    /**
     * Two cookies with the same domain, path and name share a key, so a later add overwrites the
     * stored entry of the earlier one.
     */
    private fun key(uri: URI?, cookie: HttpCookie): String =
        "${cookie.domain ?: uri?.host}|${cookie.path}|${cookie.name}"

    private fun encode(uri: URI?, cookie: HttpCookie): String = JSONObject().apply {
        put("uri", uri?.toString())
        put("name", cookie.name)
        put("value", cookie.value)
        put("domain", cookie.domain)
        put("path", cookie.path)
        put("secure", cookie.secure)
        put("http_only", cookie.isHttpOnly)
        put("version", cookie.version)
        // -1 (until the session ends) is kept as such; otherwise the moment it expires.
        put("expires_at", if (cookie.maxAge < 0) -1L else System.currentTimeMillis() + cookie.maxAge * 1000)
    }.toString()

    private fun decode(stored: String, now: Long): Pair<URI?, HttpCookie>? = try {
        val json = JSONObject(stored)
        val expiresAt = json.getLong("expires_at")
        // An entry whose non-negative expiry is not after now has expired: an expiry of 1000
        // against now 2000 gives null and the cookie is skipped, while -1 (a session cookie) is
        // kept.
        if (expiresAt in 0..now) {
            null
        } else {
            val cookie = HttpCookie(json.getString("name"), json.getString("value")).apply {
                domain = json.optString("domain").ifEmpty { null }
                path = json.optString("path").ifEmpty { null }
                secure = json.optBoolean("secure")
                isHttpOnly = json.optBoolean("http_only")
                version = json.optInt("version")
                // Remaining whole seconds: an expiry 90 500 ms after now gives a max-age of 90.
                maxAge = if (expiresAt < 0) -1 else (expiresAt - now) / 1000
            }
            val uri = json.optString("uri").takeIf { it.isNotEmpty() && it != "null" }?.let { URI(it) }
            uri to cookie
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val PREFERENCES_NAME = "cookies"

        val module = module {
            single { PersistentCookieStore(androidContext()) }
        }
    }
}
