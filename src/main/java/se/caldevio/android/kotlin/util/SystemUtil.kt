/*
 * Builds an intent that opens this app's settings page, or a broader settings screen when that
 * page cannot resolve. Also exposes a Koin module that registers singletons of this class and
 * VideoMeetingTrampoline.
 */
package se.caldevio.android.kotlin.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import org.koin.core.module.Module
import org.koin.dsl.module
import se.caldevio.android.kotlin.videomeeting.trampoline.VideoMeetingTrampoline

class SystemUtil {

    fun getAppSettingsIntent(context: Context): Intent {
        // Try to redirect users to our specific app settings, but fallback to the general
        // settings if we have to
        var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

        // Each fallback runs only if no activity resolves the previous intent, and the last intent
        // is returned even if it does not resolve either.
        if (intent.resolveActivity(context.packageManager) == null) {
            intent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
        }

        if (intent.resolveActivity(context.packageManager) == null) {
            intent = Intent(Settings.ACTION_SETTINGS)
        }

        return intent
    }

    companion object {

        private val koinModule = module {
            single { SystemUtil() }
            single { VideoMeetingTrampoline() }
        }

        /**
         * Every access returns the same module instance.
         */
        val module: Module
            get() = koinModule
    }
}
