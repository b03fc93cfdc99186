/*
 * Holds the session id and a separate grandid session value in the preferences file named
 * "session", through one shared Session instance. Every access looks up the preferences again.
 * Each operation does nothing, or returns null, when that lookup gives null. hasSessionId reads
 * the default cookie store instead, so its answer can differ from get().
 */
package se.caldevio.android.kotlin.login

import android.content.Context
import android.content.SharedPreferences

import java.net.CookieManager
import java.net.URI

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.storage.SecureSharedPreferences

class Session private constructor() {

    // Resolved through the companion, which is the Koin component
    private val context: Context by inject()

    private val preferences: SharedPreferences?
        get() = SecureSharedPreferences.getInstance(context, SP_FILE_NAME)

    fun get(): String? =
        preferences?.getString(KEY, null)

    fun set(sessionId: String?) {
        preferences?.edit()?.putString(KEY, sessionId)?.apply()
    }

    var grandIdSession: String?
        get() = preferences?.getString(GRANDID_SESSION_KEY, null)
        set(grandIdSession) {
            preferences?.edit()?.putString(GRANDID_SESSION_KEY, grandIdSession)?.apply()
        }

    /**
     * Removes only the session id and leaves grandIdSession in place.
     */
    fun clear() {
        preferences?.edit()?.remove(KEY)?.apply()
    }

    // This method checks if the cookie storage contains a non expired cookie for the current domain
    fun hasSessionId(): Boolean {
        // Unlike LoginManager, this does not catch the failed cast when the default cookie handler
        // is unset or of another type.
        return (CookieManager.getDefault() as CookieManager)
            .cookieStore
            .get(URI("https://clinic.example/"))
            .any { it.name == "sessionid" }
    }

    companion object : KoinComponent {
        private const val SP_FILE_NAME = "session"
        private const val KEY = "client_session"
        private const val GRANDID_SESSION_KEY = "grandid_session_id"
        @JvmField
        val instance: Session = Session()

        fun getInstance(): Session = instance
    }
}
