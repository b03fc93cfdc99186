/*
 * Sends each log call to the local LogHelper and also, when the app config enables remote logging,
 * to AppLogging at the matching level; the remote step runs first.
 */
package se.caldevio.android.kotlin.common.log

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.applogging.AppLogging
import se.caldevio.android.kotlin.applogging.LogsStorage
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.helpers.LogHelper

/**
 * Remote logging facade for AppLogging
 */
object RemoteLog : KoinComponent {

    // Resolved through Koin on first use
    private val appConfigManager: AppConfigManager by inject()

    fun e(tag: String, message: String?, t: Throwable? = null) {
        log(t, LogsStorage.Log.Level.ERROR, tag, message)
        LogHelper.e(tag, message, t)
    }

    /**
     * A two-argument call resolves to this overload rather than the one above with a defaulted
     * throwable; both behave the same.
     */
    fun e(tag: String, message: String?) {
        log(null, LogsStorage.Log.Level.ERROR, tag, message)
        LogHelper.e(tag, message, null)
    }

    fun w(tag: String, message: String, t: Throwable? = null) {
        log(t, LogsStorage.Log.Level.WARN, tag, message)
        LogHelper.w(tag, message, t)
    }

    fun d(tag: String, message: String, t: Throwable) {
        log(t, LogsStorage.Log.Level.DEBUG, tag, message)
        LogHelper.d(tag, message, t)
    }

    fun i(tag: String, message: String) {
        log(null, LogsStorage.Log.Level.INFO, tag, message)
        LogHelper.i(tag, message)
    }

    private fun log(throwable: Throwable?, level: LogsStorage.Log.Level, loggerName: String, message: String?) {
        if (appConfigManager.config.remoteLoggingEnabled) {
            // The throwable's message is appended after a space. For example, message Timeout with
            // throwable text read failed gives Timeout read failed, and without a throwable it
            // gives Timeout followed by a trailing space.
            AppLogging.log("$message ${throwable?.localizedMessage ?: ""}", level, loggerName)
        }
    }
}
