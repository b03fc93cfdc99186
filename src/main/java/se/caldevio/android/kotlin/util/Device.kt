/*
 * Keeps per-install device facts: an id saved in DefaultStorage under a key built from
 * AppConfigManager's country and server subdomain, the SIM or network country code, and whether
 * the app's installer is neither "com.android.vending" nor a name containing "huawei". Storage and
 * config come from Koin, so Koin must be running with both before id, hasDeviceId or key is read.
 * The country and installer values are computed on first access and cached.
 */
package se.caldevio.android.kotlin.util

import android.content.Context
import android.telephony.TelephonyManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.storage.DefaultStorage

class Device : KoinComponent {
    private val defaultStorage: DefaultStorage by inject()
    private val appConfigManager: AppConfigManager by inject()
    /**
     * Read from storage with the current key on every access, so a change of country or subdomain
     * returns a different stored id.
     */
    var id: String? = null
        get() = defaultStorage.getDeviceId(key)
        set(id) {
            defaultStorage.setDeviceId(key, id)
            field = id
        }

    /**
     * Derived on each read, not stored.
     */
    var hasDeviceId: Boolean = false
        get() = id != null

    /**
     * Cached on first read; a later SIM change is not seen.
     */
    val simCountryIso: String by lazy {
        val telephonyManager =
            KryApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkCountry: String = telephonyManager.simCountryIso
        // An empty SIM country falls back to the network country code.
        if (networkCountry.isEmpty()) {
            telephonyManager.networkCountryIso
        } else {
            networkCountry
        }
    }

    val isUnknownInstaller: Boolean by lazy {
        val installerPackageName = getInstallerPackageName(KryApplication.appContext)

        // A null installer name counts as unknown.
        if (installerPackageName == null) {
            true
        } else {
            !(installerPackageName == "com.android.vending" || installerPackageName.contains(
                "huawei", ignoreCase = true
            ))
        }
    }

    /**
     * Returns the key to use when storing the id. It is composed of the country code and the
     * server subdomain.
     */
    private val key: String
        private get() {
            val env = appConfigManager.serverSubDomain
            // Country "se" with subdomain "" or "staging" gives "se"; subdomain "dev" gives
            // "se_dev".
            return if (env.isBlank() || env == "staging") {
                appConfigManager.country
            } else {
                appConfigManager.country + "_" + env
            }
        }

    companion object {
        fun get(): Device {
            return getDevice()
        }
    }

}
