package se.caldevio.android.kotlin.applogging

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.storage.DefaultStorage

object FirebaseHelper : KoinComponent {

    private val defaultStorage: DefaultStorage by inject()

    /**
     * Lazy, so appContext is read at first use rather than when the object is created.
     */
    private val context: Context by lazy { KryApplication.appContext }

    fun initializeApp() {
        FirebaseApp.initializeApp(context)
    }

    fun initializeCrashlytics() {
        // Pending crash reports are sent only when the stored setting allows it. Otherwise they
        // are discarded.
        if(defaultStorage.isFirebaseCrashlyticsEnabled) {
            FirebaseCrashlytics.getInstance().sendUnsentReports()
        } else {
            FirebaseCrashlytics.getInstance().deleteUnsentReports()
        }
    }

    fun setUserIdentifier(userId: String?) {
        // With the setting off, the id is overwritten whatever userId is.
        if(!defaultStorage.isFirebaseCrashlyticsEnabled) {
            FirebaseCrashlytics.getInstance().setUserId("")
            return
        }

        // A null userId leaves the current id unchanged.
        userId?.let {
            FirebaseCrashlytics.getInstance().setUserId(it)
        }
    }
}
