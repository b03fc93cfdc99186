/*
 * Holds the app's runtime configuration and derives server URLs and feature flags from it. The
 * AppConfig is read from DefaultStorage on first access and cached in memory, and setConfig
 * replaces both the cached and the stored copy. The selected country and the server subdomain also
 * live in DefaultStorage. getServerUrl combines the stored subdomain, a domain chosen by country
 * and an optional per-path subdomain from the config's route map. Koin supplies the collaborators
 * lazily, so their bindings must exist before any member is read.
 */
package se.caldevio.android.kotlin.config

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.dsl.module
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.countrypicker.model.Country
import se.caldevio.android.kotlin.storage.DefaultStorage
import se.caldevio.android.kotlin.storage.LoginStorage
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.UserUtil

class AppConfigManager : KoinComponent {

    companion object {
        /**
         * A single shared instance means every injection site sees the same cached config.
         */
        val module = module {
            single {
                AppConfigManager()
            }
        }
    }

    // Loaded lazily from storage, falling back to the default config
    private var appConfig: AppConfig? = null
        get() {
            // The getter always assigns a non-null value on first read, so config's !! cannot
            // throw.
            if (field == null) {
                field = defaultStorage.getAppConfig() ?: AppConfig()
            }
            return field
        }

    private val context: Context by inject()
    private val defaultStorage: DefaultStorage by inject()
    private val loginStorage: LoginStorage by inject()
    private val language: Language by inject()

    val config: AppConfig
        get() = appConfig!!

    /**
     * The cache is updated before persisting, so later reads return the new config without
     * reloading from storage.
     */
    fun setConfig(appConfig: AppConfig) {
        this.appConfig = appConfig
        defaultStorage.setAppConfig(appConfig)
    }

    fun isCountryPickerEnabled(): Boolean {
        return isMultiCountry
    }

    fun shouldAutoLogin(): Boolean {
        // An explicit logout blocks auto-login whatever the config flag says.
        return !loginStorage.isDeliberateLogout() && config.autoLoginEnabled
    }

    val country: String
        get() {
            val selectedCountry = selectedCountry
            // With isMultiCountry fixed to true, a non-empty stored code is returned and "FR" is
            // used only when none is stored.
            return when (isMultiCountry && selectedCountry.length > 0) {
                true -> selectedCountry
                else -> "FR"
            }
        }

    var selectedCountry: String
        get() = defaultStorage.getSelectedCountry()
        set(code) {
            defaultStorage.setSelectedCountry(code)
        }

    fun setSelectedCountry(selectedCountry: Country) {
        defaultStorage.setSelectedCountry(selectedCountry)
    }

    fun getServerUrl(path: String? = null): String {
        val subDomainAdjusted = defaultStorage.getServerSubdomain()
        val serverDomain = getServerDomain()
        val virtualHost = getRouterMatcher(path)
        // A route match takes priority, and the stored subdomain then only picks between the
        // localhost host and the country domain.
        return if (virtualHost != null) {
            if (subDomainAdjusted.contains("localhost")) {
                "https://${virtualHost}.localhost.se"
            } else {
                "https://${virtualHost}.${serverDomain}"
            }
        } else {
            // Branch order matters: localhost wins first, then a domain containing "test" gets the
            // subdomain prefixed with no dot, and only after that does an empty subdomain yield
            // the bare domain.
            if (subDomainAdjusted.contains("localhost")) {
                "https://localhost.se"
            } else if (serverDomain.contains("test")){
                "https://demo:PASSWORD_PLACEHOLDER@$subDomainAdjusted$serverDomain"
            } else if (subDomainAdjusted.isEmpty()) {
                "https://$serverDomain"
            } else {
                "https://demo:PASSWORD_PLACEHOLDER@$subDomainAdjusted.$serverDomain"
            }
        }
    }

    fun getExternalBankIdPollDelay(): Long {
        return 2000L
    }

    fun clearServerSubdomain() {
        defaultStorage.clearServerSubdomain()
        // This mirrors the setter, which turns tracker debug mode on for any non-empty subdomain.
        val tracker = SnowplowTracker.get()
        tracker.debugEnabled = false
    }

    fun simulateBankIdNotInstalled(): Boolean = defaultStorage.isSimulateBankIdNotInstalled()

    var serverSubDomain: String
        get() = defaultStorage.getServerSubdomain()
        set(subdomain) {
            // A trailing "!" turns on the BankID-not-installed simulation. All whitespace and every
            // "!" are then stripped, so "dev!" is stored as "dev".
            setSimulateBankIdNotInstalled(subdomain.endsWith("!"))
            val subDomainAdjusted = subdomain.replace(Regex("\\s+"), "").replace("!", "")
            UserUtil.clear()
            defaultStorage.setServerSubdomain(subDomainAdjusted)
            // For example, "dev!" enables debug mode and an empty string disables it.
            SnowplowTracker.get().debugEnabled = subDomainAdjusted.isNotEmpty()
        }

    val isMultiCountry: Boolean
        get() = true

    fun isDeviceAuthenticationRequiredForSignUp(): Boolean =
        config.deviceAuthenticationRequiredForSignUp ?: (country == "GB")

    fun isDeviceAuthenticationRequiredForLogin(): Boolean =
        config.deviceAuthenticationRequiredForLogin ?: (country == "GB")

    fun isDeviceLoginPossible(): Boolean =
        config.deviceLoginPossible ?: Device.get().hasDeviceId

    val ssoDeeplinkHttpCall: HttpCall
        get() = config.ssoDeeplinkHttpCall ?: HttpCall(
            "/api/view/sso/deeplink",
            BaseHttpCall.Method.POST,
            null,
            true
        )

    private fun getServerDomain(): String {
        // With no stored country, the primary locale's region picks the domain, so a locale with
        // region "FR" selects the France domain.
        val country = if (selectedCountry.length == 0 && isMultiCountry) {
            context.resources.configuration.locales[0].country
        } else {
            country
        }
        return when (country) {
            "FR" -> "clinic-france.example"
            else -> "clinic-main.example"
        }
    }

    /**
     * The first route whose prefix matches wins, so list order decides between overlapping
     * prefixes such as "/api" and "/api/view". A null path or no match gives null.
     */
    private fun getRouterMatcher(path: String?): String? {
        if (path != null) {
            config.subdomainRouteMap.list.firstOrNull { path.startsWith(it.path) }?.apply {
                return subdomain
            }
        }
        return null
    }

    private fun setSimulateBankIdNotInstalled(simulateBankIdNotInstalled: Boolean) {
        defaultStorage.setSimulateBankIdNotInstalled(simulateBankIdNotInstalled)
    }

}
