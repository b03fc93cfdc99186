/*
 * Stores a login session id in two places: as a cookie in the process-wide default cookie store,
 * and in Session's preferences. saveSessionId writes the cookie first and records the id in
 * Session only if that step succeeds, then returns whether it did.
 */
package se.caldevio.android.kotlin.login

import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI

import se.caldevio.android.kotlin.common.log.RemoteLog

class LoginManager {

    fun saveSessionId(sessionId: String): Boolean {
        return if (setSessionCookie(sessionId)) {
            // Also store in session
            Session.instance.set(sessionId)
            true
        } else {
            false
        }
    }

    private fun setSessionCookie(sessionId: String): Boolean {
        try {
            val cookie = HttpCookie("sessionid", sessionId)
            cookie.path = "/"
            cookie.version = 0
            cookie.domain = "clinic.example"

            // The cast throws when no default handler is set or it is another type, and the catch
            // below turns that into false.
            val cookieManager = CookieManager.getDefault() as CookieManager
            val uri = URI("https://clinic.example")
            cookieManager.cookieStore.add(uri, cookie)
            return true
        } catch (e: Exception) {
            RemoteLog.e("COOKIE", e.message, e)
            return false
        }
    }

    companion object {
        private val instance: LoginManager = LoginManager()

        fun getInstance(): LoginManager = instance
    }
}
