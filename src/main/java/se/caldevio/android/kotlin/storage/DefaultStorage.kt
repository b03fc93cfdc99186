/*
 * Provides typed getters and setters over the app's default SharedPreferences, each tied to one
 * key constant in the companion object, plus a Koin module that builds the class. The module
 * supplies the default preferences under the qualifier "defaultSP" and a Gson from
 * GsonInstance.default; getAppConfig and setAppConfig use that Gson to store AppConfig as a JSON
 * string. Every setter writes through edit().apply(), so the in-memory value changes at once and
 * the disk write happens in the background. When a key is missing, the readers fall back to false,
 * 0, an empty string or null.
 */
package se.caldevio.android.kotlin.storage

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import org.koin.dsl.module
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.config.AppConfig
import se.caldevio.android.kotlin.countrypicker.model.Country
import java.util.Calendar

class DefaultStorage(
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson
) : KoinComponent {

    companion object {
        const val SIMULATE_BANK_ID_NOT_INSTALLED = "simulate_bank_id_not_installed"
        const val SELECTED_COUNTRY = "selected_country"
        const val SERVER_SUBDOMAIN = "server_sub_domain"
        const val DEVICE_ID_PREFIX = "device_id_"
        const val DEBUG_TIMESTAMP = "debug_time_stamp"
        const val INSTALLED = "key_installed"
        const val APP_CONFIG = "app_config"
        const val ALL_LANGUAGES = "all_languages"
        const val LANGUAGE = "language_key"
        const val NOTIFICATION_PERMISSION_ASKED = "notification_perm_asked"
        const val FIREBASE_CRASHLYTICS_ENABLED = "firebase_crashlytics_enabled"

        /**
         * The order of the single definitions does not matter, because Koin resolves
         * get(named("defaultSP")) and get() only when DefaultStorage is first requested.
         */
        val module = module {
            single {
                DefaultStorage(
                    sharedPreferences = get(named("defaultSP")),
                    gson = get()
                )
            }
            single(named("defaultSP")) { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
            single { GsonInstance.default }
        }
    }

    fun getSelectedCountry(): String {
        // The elvis keeps the result non-null, so an unset country reads as an empty string.
        return sharedPreferences.getString(SELECTED_COUNTRY, "") ?: ""
    }

    fun setSelectedCountry(code: String) {
        sharedPreferences.edit().putString(SELECTED_COUNTRY, code).apply()
    }

    fun setSelectedCountry(selectedCountry: Country) {
        // Only the country's code is stored, so reading it back gives the code, not a Country.
        setSelectedCountry(selectedCountry.code)
    }

    fun getServerSubdomain(): String {
        return sharedPreferences.getString(SERVER_SUBDOMAIN, "") ?: ""
    }

    fun setServerSubdomain(subdomain: String?) {
        // Android treats putString with a null value as a removal, so passing null here has the
        // same effect as clearServerSubdomain.
        sharedPreferences.edit().putString(SERVER_SUBDOMAIN, subdomain).apply()
    }

    fun clearServerSubdomain() {
        sharedPreferences.edit().remove(SERVER_SUBDOMAIN).apply()
    }

    fun isSimulateBankIdNotInstalled(): Boolean {
        return sharedPreferences.getBoolean(SIMULATE_BANK_ID_NOT_INSTALLED, false)
    }

    fun setSimulateBankIdNotInstalled(value: Boolean) {
        sharedPreferences.edit().putBoolean(
            SIMULATE_BANK_ID_NOT_INSTALLED,
            value
        ).apply()
    }

    fun getDeviceId(suffix: String): String? {
        // Each suffix gets its own key: suffix "abc" reads "device_id_abc", and the result is null
        // when nothing has been stored for it.
        return sharedPreferences.getString("$DEVICE_ID_PREFIX$suffix", null)
    }

    fun setDeviceId(suffix: String, value: String?) {
        sharedPreferences.edit().putString("$DEVICE_ID_PREFIX$suffix", value).apply()
    }

    fun getTimestamp(): Long {
        return sharedPreferences.getLong(DEBUG_TIMESTAMP, 0L)
    }

    fun setTimestamp() {
        // Stores the current time in epoch milliseconds; getTimestamp returns 0 until this has
        // been called.
        sharedPreferences.edit().putLong(DEBUG_TIMESTAMP, Calendar.getInstance().timeInMillis).apply()
    }

    /** Installation status */

    fun isInstalled(): Boolean {
        return sharedPreferences.getBoolean(INSTALLED, false)
    }

    fun setInstalled(installed: Boolean) {
        sharedPreferences.edit().putBoolean(INSTALLED, installed).apply()
    }

    fun clearInstalled() {
        sharedPreferences.edit().remove(INSTALLED).apply()
    }

    /** App config */

    fun getAppConfig(): AppConfig? {
        // A missing key returns null without calling Gson; a stored string that Gson cannot parse
        // as AppConfig makes fromJson throw.
        return sharedPreferences.getString(APP_CONFIG, null)?.let { appConfig ->
            gson.fromJson(appConfig, AppConfig::class.java)
        }
    }

    fun setAppConfig(appConfig: AppConfig) {
        sharedPreferences.edit().putString(APP_CONFIG, gson.toJson(appConfig)).apply()
    }

    /** Languages */

    fun getAllLanguages(): String {
        return sharedPreferences.getString(ALL_LANGUAGES, "") ?: ""
    }

    fun setAllLanguages(languages: String) {
        sharedPreferences.edit().putString(ALL_LANGUAGES, languages).apply()
    }

    fun getSelectedLanguage(): String? {
        return sharedPreferences.getString(LANGUAGE, null)
    }

    fun setSelectedLanguage(language: String?) {
        sharedPreferences.edit().putString(LANGUAGE, language).apply()
    }

    fun clearLanguages() {
        // Both removals are committed by a single apply, so one key is never cleared without the
        // other.
        sharedPreferences.edit()
            .remove(ALL_LANGUAGES)
            .remove(LANGUAGE)
            .apply()
    }

    /** Push notification permission */

    var isNotificationPermissionAsked: Boolean
        get() = sharedPreferences.getBoolean(NOTIFICATION_PERMISSION_ASKED, false)
        set(value) {
            sharedPreferences.edit().putBoolean(NOTIFICATION_PERMISSION_ASKED, value).apply()
        }

    /** Analytics preferences */

    var isFirebaseCrashlyticsEnabled: Boolean
        get() = sharedPreferences.getBoolean(FIREBASE_CRASHLYTICS_ENABLED, false)
        set(value) {
            sharedPreferences.edit().putBoolean(FIREBASE_CRASHLYTICS_ENABLED, value).apply()
        }

}
