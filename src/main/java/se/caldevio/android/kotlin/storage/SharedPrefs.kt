/*
 * Wraps a plain, named SharedPreferences opened lazily from the application context. Reads return
 * false or null for missing keys. Writes use commit, so they block until stored and return whether
 * they succeeded.
 */
package se.caldevio.android.kotlin.storage

import android.content.SharedPreferences

import se.caldevio.android.kotlin.KryApplication

class SharedPrefs constructor(
    private val name: String,
    mode: Int) {

    /**
     * Lazy, so KryApplication.appContext is first needed at the first read or write, not at
     * construction.
     */
    private val preferences: SharedPreferences by lazy {
        KryApplication.appContext.getSharedPreferences(name, mode) }

    fun getBoolean(key: String): Boolean {
        return this.preferences.getBoolean(key, false)
    }

    fun getString(key: String): String? {
        return this.preferences.getString(key, null)
    }

    fun put(key: String, value: String): Boolean {
        return this.preferences.edit().putString(key, value).commit()
    }

    fun put(key: String, value: Boolean): Boolean {
        return this.preferences.edit().putBoolean(key, value).commit()
    }

    fun delete(key: String): Boolean {
        return this.preferences.edit().remove(key).commit()
    }
}
