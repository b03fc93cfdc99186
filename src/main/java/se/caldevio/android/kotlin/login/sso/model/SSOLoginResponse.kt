/*
 * Request body for the SSO redirect, nesting the query parameters and device info under client;
 * the secondary constructor builds that wrapper.
 */
package se.caldevio.android.kotlin.login.sso.model

data class SSOLoginResponse(val client: ClientData) {
    constructor(params: Map<String, String>, deviceInfo: DeviceInfo) : this(
        ClientData(
            params,
            deviceInfo
        )
    )

    data class ClientData(val params: Map<String, String>, val deviceInfo: DeviceInfo)

    data class DeviceInfo(val pubKey: String?, val signature: String?, val timestamp: Long)
}
