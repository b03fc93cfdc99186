/*
 * Sets up process-wide services once when the app process starts, and exposes the application
 * context through a companion accessor that throws until onCreate has run. onCreate stores the
 * context, then initializes Firebase, storage, Koin dependency injection, crash reporting, the API
 * service, keys, Braze and Adjust in a fixed order. It then registers the application as an
 * observer of the process lifecycle and forces the light theme. Each time the app as a whole comes
 * to the foreground, onStart calls AppLogging.send and ImageUploadGlobalState.delete.
 */
package se.caldevio.android.kotlin

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import se.caldevio.android.kotlin.api.APIService
import se.caldevio.android.kotlin.applogging.AppLogging
import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.braze.BrazeHelper
import se.caldevio.android.kotlin.di.applicationModule
import se.caldevio.android.kotlin.flex.nodes.meetingroom.ui.ImageUploadGlobalState
import se.caldevio.android.kotlin.storage.StorageLibrary
import se.caldevio.android.kotlin.util.AdjustTracker
import se.caldevio.android.kotlin.util.KeyUtil

class KryApplication : Application(), DefaultLifecycleObserver {

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var appContextOrNull: Context? = null
        /**
         * Throws UninitializedPropertyAccessException if read before onCreate has stored the
         * context, for example from code that runs earlier in process startup.
         */
        val appContext get() = appContextOrNull ?: throw UninitializedPropertyAccessException("lateinit property appContext has not been initialized")

        /**
         * Checks the state of the whole process, not of one activity; for example,
         * isAtLeast(Lifecycle.State.STARTED) is true while any activity of the app is started.
         */
        fun isAtLeast(state: Lifecycle.State) = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(state)
    }

    override fun onCreate() {
        super<Application>.onCreate()
        // Stored before the other initializers so that any of them reading appContext gets a value
        // instead of an exception.
        appContextOrNull = applicationContext
        FirebaseHelper.initializeApp()
        StorageLibrary.init(applicationContext)
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@KryApplication)
            modules(applicationModule)
        }
        FirebaseHelper.initializeCrashlytics()
        // The value is discarded; the bare read only touches APIService.api during startup, so any
        // setup behind it happens now rather than on first use.
        APIService.api
        KeyUtil.initKeys()
        BrazeHelper.setupBraze(this)
        AdjustTracker.initialize()
        // Registering with the process lifecycle makes onStart below run when the app moves to the
        // foreground, not once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Turns night mode off as the app-wide default, so the app uses the light theme whatever
        // the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        AppLogging.send()
        ImageUploadGlobalState.delete()
    }

}
