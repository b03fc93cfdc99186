/*
 * Configures the Braze SDK when the application starts and stores whether the SDK should run.
 * setupBraze picks an API key resource from the application id and the server subdomain, then
 * configures Braze. It then reads a stored flag: if the flag is set, it registers activity
 * lifecycle callbacks, enables the SDK and subscribes to in-app messages; if not, it disables the
 * SDK. setUserIdentifier copies the remote config's flag into preferences, so the next setupBraze
 * call uses it, and it changes the Braze user only when the flag is true.
 */
package se.caldevio.android.kotlin.braze

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.ui.inappmessage.BrazeInAppMessageManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.BuildConfig
import se.caldevio.android.R
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.config.AppConfigManager

object BrazeHelper: KoinComponent {

    const val BRAZE_PREFERENCES_FILE = "braze"
    const val BRAZE_PREFERENCES_ENABLED_KEY = "brazeSdkEnabled"
    private val appConfigManager: AppConfigManager by inject()

    private fun getApiKeyIdentifier(): Int {
        // Drops ".debug" and everything after it, so "a.b.debug" becomes "a.b" and maps to the
        // same key. An id without ".debug" is returned unchanged.
        var packageNameWithoutSuffix = BuildConfig.APPLICATION_ID.substringBefore(".debug")
        return when (packageNameWithoutSuffix) {
            "se.caldevio.android" -> {
                // A non-empty server subdomain selects the test key, and an application id that
                // matches no branch always gets a test key.
                if(appConfigManager.serverSubDomain.isNotEmpty()) R.string.braze_api_key_kry_test else R.string.braze_api_key_kry
            }
            "se.caldevio.huawei" -> {
                if(appConfigManager.serverSubDomain.isNotEmpty()) R.string.braze_api_key_kry_test else R.string.braze_api_key_kry
            }
            "health.livi.android" -> {
                if(appConfigManager.serverSubDomain.isNotEmpty()) R.string.braze_api_key_livi_test else R.string.braze_api_key_livi
            }
            else -> {
                R.string.braze_api_key_kry_test
            }
        }
    }

    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(BRAZE_PREFERENCES_FILE, Context.MODE_PRIVATE)

    fun setupBraze(application: Application) {
        val apiKeyIdentifier = getApiKeyIdentifier()
        val apiKey = application.resources.getString(apiKeyIdentifier)
        val brazeConfig = BrazeConfig.Builder()
            .setHandlePushDeepLinksAutomatically(true)
            .setApiKey(apiKey)
            .build()

        Braze.configure(application, brazeConfig)

        // The flag defaults to false, so the SDK stays disabled until setUserIdentifier has stored
        // true.
        if (getPreferences(application).getBoolean(BRAZE_PREFERENCES_ENABLED_KEY, false)) {
            application.registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, false))
            Braze.enableSdk(application)
            setupBrazeInAppMessages(application)
        } else {
            Braze.disableSdk(application)
        }
    }

    private fun setupBrazeInAppMessages(application: Application) {
        BrazeInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(application)
    }

    fun setUserIdentifier(kryId: String?) {
        // A null id returns before anything is stored, so the saved flag keeps its previous value.
        if (kryId == null) return

        var brazeSdkEnabled = appConfigManager.config.brazeSdkEnabled

        // commit writes synchronously, so the flag is saved before this method continues. It is
        // read again only at the next setupBraze.
        getPreferences(KryApplication.appContext).edit().putBoolean(BRAZE_PREFERENCES_ENABLED_KEY, brazeSdkEnabled).commit()

        // Only the user is changed here. The SDK's enabled state is set only in setupBraze.
        if (brazeSdkEnabled) {
            Braze.getInstance(KryApplication.appContext).changeUser(kryId)
        }
    }
}
