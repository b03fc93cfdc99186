/*
 * Builds the client metadata map: app identity, time zone, languages, country, device and build
 * data, install and notification state, and timeout and retry values. Dependencies come from Koin
 * injection. get fills a LinkedHashMap in a fixed order and adds the session cookie and, for test
 * subdomains, basic auth as its last steps.
 */
package se.caldevio.android.kotlin.api

import android.util.Base64
import java.util.Locale
import java.util.TimeZone
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.device
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.PersistentCookieStore

class RequestConfigImpl : RequestConfig(), KoinComponent {
    private val persistentCookieStore: PersistentCookieStore by inject()
    private val appConfigManager: AppConfigManager by inject()
    private val language: Language by inject()

    override fun get(withFullAppId: Boolean): Map<String, String> {
        val map = linkedMapOf<String, String>()

        map["X-Client-ID"] = "kry-android"

        map["X-Client-Version"] = "679"

        // substringBefore returns the whole string when "|" is absent, so this name passes through
        // unchanged.
        map["X-Client-Version-Name"] = "3.78.0".substringBefore("|")

        // When withFullAppId is false, everything from ".debug" on is dropped. This literal has no
        // ".debug", so both branches give the same value.
        map["X-Client-Bundle-ID"] =
                if (withFullAppId) "health.livi.android" else "health.livi.android".substringBefore(
                        ".debug")

        map["X-Client-TimeZone"] = TimeZone.getDefault().id

        // The key is added only when a language has been selected. Null leaves it out instead of
        // sending an empty value.
        language.getSelectedLanguageKey()?.let {
            map["X-Client-Language"] = it
        }

        map["X-System-Language"] = Locale.getDefault().language

        map["X-System-Region"] = Locale.getDefault().country

        map["X-Client-Country"] = appConfigManager.country

        Device.get().simCountryIso.let {
            map["X-System-Carrier-Country"] = it
        }

        map["X-Build-Device"] = android.os.Build.DEVICE

        map["X-Build-Model"] = android.os.Build.MODEL

        Device.get().id?.let {
            map["X-Client-Device-ID"] = it
        }

        // These four keys match the header names TimeoutInterceptor reads, parses with toInt and
        // removes before sending.
        map["READ_TIMEOUT"] = "$readTimeout"

        map["WRITE_TIMEOUT"] = "$writeTimeout"

        map["CONNECT_TIMEOUT"] = "$connectTimeout"

        map["RETRY"] = "$retry"

        map["X-System-Version"] = android.os.Build.VERSION.RELEASE

        map["X-Client-Is-Testflight"] = if (device.isUnknownInstaller) "1" else "0"

        map["X-Client-Notifications-State"] = FirebaseHelper.areNotificationsEnabled().value

        map["X-Analytics-Debug-Enabled"] = if (SnowplowTracker.get().debugEnabled) "1" else "0"

        setupCookies(map)
        setupBasicAuth(map)

        return map
    }

    private fun setupBasicAuth(map: MutableMap<String, String>) {
        // Basic auth is added only when the server subdomain contains "test". The pair is
        // Base64-encoded with NO_WRAP, so the value has no line breaks.
        if (appConfigManager.serverSubDomain.contains("test")) {
            val creds = "<USERNAME>" + ":" + "<PASSWORD>"
            val auth =
                    "Basic " + Base64.encodeToString(creds.toByteArray(), Base64.NO_WRAP)
            map["Authorization"] = auth
        }
    }

    private fun setupCookies(map: MutableMap<String, String>) {

        // Each cookie named sessionid overwrites the Cookie entry, so the last one wins. With
        // none, no Cookie key is set.
        for (c in persistentCookieStore.getCookies()) {
            if (c.name == "sessionid") {
                map["Cookie"] = c.toString()
            }
        }

    }
}
