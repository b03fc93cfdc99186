/*
 * Hands out one encrypted SharedPreferences per name and caches it in a concurrent map, so later
 * lookups skip key and file setup. getInstance checks the cache without a lock, then checks again
 * inside a lock before building the instance through getSecuredSharedPreferences. The instance
 * uses a file name built from the package and the name. If building throws, the error is logged
 * and the file name goes to SharedPreferencesNuker, which wipes the file and the master key and
 * asks for a relaunch. The caller receives null when creation failed.
 */
package se.caldevio.android.kotlin.storage

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import se.caldevio.android.kotlin.common.log.RemoteLog

import java.util.concurrent.ConcurrentHashMap

object SecureSharedPreferences {

    private const val TAG = "SecuredSharedPreferences"

    @Volatile
    private var cachedDefaultSharedPreferences: MutableMap<String, CustomSharedPreferences> = ConcurrentHashMap()

    fun getInstance(context: Context, name: String): SharedPreferences? {
        // Fast path: a hit returns without taking the lock.
        cachedDefaultSharedPreferences[name]?.also { return it }

        synchronized(this) {
            // Checks again under the lock, so two threads that both missed do not each build an
            // instance.
            cachedDefaultSharedPreferences[name]?.also { return it }

            try {
                cachedDefaultSharedPreferences[name] =
                        getSecuredSharedPreferences(context, getFileName(context, name))
            } catch (e: Exception) {
                RemoteLog.w(
                        TAG,
                        "Failed to create EncryptedSharedPreferences, trying to delete the master key",
                        e
                )
                // The cached value here is still null, because the assignment above threw before
                // storing anything.
                SharedPreferencesNuker.resetEverythingAndRelaunch(
                        context,
                        getFileName(context, name),
                        cachedDefaultSharedPreferences[name]
                )
            }

            return cachedDefaultSharedPreferences[name]
        }
    }

    /**
     * For example, package "com.x" and name "a" give "com.x_a_secured_preferences".
     */
    private fun getFileName(context: Context, name: String) =
            "${context.packageName}_${name}_secured_preferences"

    private fun getSecuredSharedPreferences(
            context: Context,
            fileName: String
    ): CustomSharedPreferences {
        // This alias must match the entry that SharedPreferencesNuker.deleteMasterKey removes from
        // the keystore.
        val masterKey = MasterKey.Builder(context, "_androidx_security_master_key_")
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
        return CustomSharedPreferences(
                EncryptedSharedPreferences.create(
                        context,
                        fileName,
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                ),
                fileName
        )
    }
}
