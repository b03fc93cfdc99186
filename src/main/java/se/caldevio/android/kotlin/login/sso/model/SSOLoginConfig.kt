/*
 * Sealed config choosing the SSO flow, where every variant holds the HttpCall for the screen.
 * gsonFactory lets Gson pick the subclass from a "type" field: "screen" gives ScreenSSOLogin, and
 * "external" gives ExternalSSOLogin, which adds a second call for login.
 */
package se.caldevio.android.kotlin.login.sso.model

import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed class SSOLoginConfig(val screenHttpCall: HttpCall) {
    companion object {
        fun gsonFactory(): RuntimeTypeAdapterFactory<SSOLoginConfig> = RuntimeTypeAdapterFactory.of<SSOLoginConfig>(
            SSOLoginConfig::class.java,
            "type"
        ).registerSubtype(
            ScreenSSOLogin::class.java,
            "screen"
        ).registerSubtype(
            ExternalSSOLogin::class.java,
            "external"
        )
    }

    class ScreenSSOLogin(screenHttpCall: HttpCall) : SSOLoginConfig(screenHttpCall) {
        /**
         * Equality checks only the class, so any two ScreenSSOLogin instances are equal whatever
         * their screenHttpCall; hashCode hashes the class to match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            return true
        }

        override fun hashCode() = javaClass.hashCode()
    }

    class ExternalSSOLogin(screenHttpCall: HttpCall, val loginHttpCall: HttpCall) :
        SSOLoginConfig(screenHttpCall)
}
