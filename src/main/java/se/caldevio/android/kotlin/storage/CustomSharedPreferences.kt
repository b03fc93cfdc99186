/*
 * Wraps another SharedPreferences so that every read, edit and listener call goes through
 * catchSecurityExceptions, which forwards the call to the wrapped instance. When that call throws
 * SecurityException or GeneralSecurityException, the error is logged remotely,
 * SharedPreferencesNuker.resetEverythingAndRelaunch is given the app context, the file name and
 * the wrapped instance, and the caller gets a fallback value. Any other exception propagates
 * unchanged. The fileName field is used only for that reset step.
 */
package se.caldevio.android.kotlin.storage

import android.content.SharedPreferences
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.log.RemoteLog
import java.security.GeneralSecurityException

class CustomSharedPreferences(private val encryptedSharedPreferences: SharedPreferences, private val fileName: String) :
    SharedPreferences {

    override fun getAll(): MutableMap<String, *> {
        // The empty map is built before the lambda runs, on every call, but it is returned only
        // when the read fails with a security exception.
        return this.catchSecurityExceptions(mutableMapOf<String, Any>()) {
            it.encryptedSharedPreferences.all
        }
    }

    override fun getString(key: String?, defValue: String?): String? {
        return this.catchSecurityExceptions(defValue) {
            it.encryptedSharedPreferences.getString(key, defValue)
        }
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return this.catchSecurityExceptions(defValues) {
            it.encryptedSharedPreferences.getStringSet(key, defValues)
        }
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return this.catchSecurityExceptions(defValue) {
            it.encryptedSharedPreferences.getInt(key, defValue)
        }
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return this.catchSecurityExceptions(defValue) {
            it.encryptedSharedPreferences.getLong(key, defValue)
        }
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return this.catchSecurityExceptions(defValue) {
            it.encryptedSharedPreferences.getFloat(key, defValue)
        }
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return this.catchSecurityExceptions(defValue) {
            it.encryptedSharedPreferences.getBoolean(key, defValue)
        }
    }

    override fun contains(key: String?): Boolean {
        // After a security failure the key is reported as absent.
        return this.catchSecurityExceptions(false) {
            it.encryptedSharedPreferences.contains(key)
        }
    }

    override fun edit(): SharedPreferences.Editor? {
        // Returns null instead of an Editor when a security exception occurs, so callers must
        // handle a null editor.
        return this.catchSecurityExceptions(null) {
            it.encryptedSharedPreferences.edit()
        }
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // With Unit as the fallback, a failed registration returns normally once the logging and
        // reset step has run.
        this.catchSecurityExceptions(Unit) {
            it.encryptedSharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        this.catchSecurityExceptions(Unit) {
            it.encryptedSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    /**
     * Runs [function] and returns its result. If it throws a security exception, the error is logged,
     * the preferences file is reset and [defaultValue] is returned instead.
     */
    private fun <T> catchSecurityExceptions(defaultValue: T, function: (CustomSharedPreferences) -> T): T {
        // This stays at defaultValue when function throws, because the assignment below never
        // completes.
        var result = defaultValue
        try {
            result = function(this)
        } catch (exception: Exception) {
            // Only the exception types accepted by isHandledException are absorbed here; anything
            // else is rethrown before any logging or reset.
            if (!isHandledException(exception)) {
                throw exception
            }

            RemoteLog.e(
                this::class.java.name,
                "Crypto error encountered while performing a SharedPreferences operation, check the stack trace for more details",
                exception
            )

            // Once this call returns, execution falls through and the method returns defaultValue.
            SharedPreferencesNuker.resetEverythingAndRelaunch(
                KryApplication.appContext,
                fileName,
                encryptedSharedPreferences
            )
        }
        return result
    }

    private fun isHandledException(exception: Exception): Boolean {
        // SecurityException is the unchecked java.lang type and GeneralSecurityException is the
        // checked java.security base type, so both kinds of crypto failure match, including their
        // subclasses.
        return exception is SecurityException || exception is GeneralSecurityException
    }

}
