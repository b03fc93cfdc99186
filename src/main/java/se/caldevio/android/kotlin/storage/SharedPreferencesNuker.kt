/*
 * Recovers from unreadable encrypted preferences by deleting a preferences file and the master key
 * in the Android keystore, then asking AppManager to relaunch. An in-memory counter caps these
 * attempts. checkResetCounter runs before each increment, and on the fourth call it shows a toast
 * and throws. Inside the try block the steps run in order: file, key, relaunch. Any exception
 * there is logged and not rethrown.
 */
package se.caldevio.android.kotlin.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import java.io.File
import java.security.KeyStore

import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.log.RemoteLog

object SharedPreferencesNuker {
    private const val MAX_RESET_COUNT = 3
    private var resetCounter = 0

    fun resetEverythingAndRelaunch(
            context: Context,
            fileName: String,
            sharedPreferences: SharedPreferences? = null
    ) {
        // This check sits outside the try, so its RuntimeException reaches the caller instead of
        // being logged.
        checkResetCounter()
        resetCounter++

        try {
            deleteSharedPrefs(context, fileName, sharedPreferences)
            deleteMasterKey()
            AppManager.get().relaunch()
        } catch (e: Exception) {
            RemoteLog.e(
                    this::class.java.name,
                    "Error occurred while trying to reset shared prefs",
                    e
            )
        }
    }

    private fun checkResetCounter() {
        // Do not remove this check. This is here so we don't get stuck
        // in a loop if this for some reason does not work
        if (resetCounter < MAX_RESET_COUNT) {
            // The counter passes at 0, 1 and 2, so the first three calls proceed and the fourth
            // throws.
            return
        }

        val errorMessage = this::class.java.name + " stuck in a loop, terminating"
        RemoteLog.w(this::class.java.name, errorMessage)
        // A Toast needs the main looper, so posting lets it show from any thread even though the
        // throw follows at once.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(
                    KryApplication.appContext,
                    "Data decryption failed, please try again",
                    Toast.LENGTH_SHORT
            ).show()
        }
        throw RuntimeException(errorMessage)
    }

    private fun deleteSharedPrefs(
            context: Context,
            fileName: String,
            sharedPreferences: SharedPreferences?
    ) {
        // XML file of the preferences inside the app's shared_prefs directory
        val sharedPrefsFile = File(context.filesDir?.parent + "/shared_prefs/" + "$fileName.xml")

        // Clearing through the editor empties the in-memory copy. The XML file is then removed
        // from disk, for example at "/data/data/pkg/shared_prefs/name.xml" when filesDir is
        // "/data/data/pkg/files".
        sharedPreferences?.edit()?.clear()?.apply()
        if (sharedPrefsFile.exists()) {
            sharedPrefsFile.delete()
        }
    }

    private fun deleteMasterKey() {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The AndroidKeyStore must be loaded, here with no parameter, before its entries can be
        // deleted.
        keyStore.load(null)
        keyStore.deleteEntry("_androidx_security_master_key_")
    }
}
