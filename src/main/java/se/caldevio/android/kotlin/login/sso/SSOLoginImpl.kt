/*
 * Runs SSO login across two intents: one carries the HttpCall to send later, and a later one
 * carries the redirect Uri. On the redirect, the stored call gets a body of the Uri's query
 * parameters plus signed device info, then runs. Its result goes to the listener set by
 * initialize. The stored call survives recreation only through storeData and restoreData, which
 * keep it as JSON under HTTP_CALL_KEY.
 */
package se.caldevio.android.kotlin.login.sso

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.login.sso.model.SSOLoginResponse
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.kotlin.util.queryParams

class SSOLoginImpl : SSOLogin {
    companion object {
        const val SSO_LOGIN_HTTP_CALL_EXTRA = "sso_init_data"
        const val SSO_REDIRECT_URI_EXTRA = "sso_uri"
    }

    /**
     * Set by handleIntent or restoreData; while it is null, a redirect Uri is ignored.
     */
    private var httpCall: HttpCall? = null
    private var callback: SSOLogin.Listener? = null

    override fun initialize(listener: SSOLogin.Listener) {
        callback = listener
    }

    override fun storeData(bundle: Bundle) {
        // A null call is stored as the JSON text null, which restoreData reads back as null.
        bundle.putString(HTTP_CALL_KEY, GsonInstance.default.toJson(this.httpCall))
    }

    override fun restoreData(bundle: Bundle) {
        this.httpCall = GsonInstance.default.fromJson<HttpCall>(
            bundle.getString(HTTP_CALL_KEY),
            HttpCall::class.java
        )
    }

    /**
     * The call extra is read before the redirect, so an intent carrying both sends its own call.
     */
    override fun handleIntent(intent: Intent, viewModel: BaseViewModel?) {
        intent.extras?.getSerializable(SSO_LOGIN_HTTP_CALL_EXTRA).let { it as? HttpCall }
            ?.let { httpCall = it }
        intent.extras?.getParcelable<Uri>(SSO_REDIRECT_URI_EXTRA)?.let { handleRedirectUri(it, viewModel) }
    }

    private fun handleRedirectUri(uri: Uri, viewModel: BaseViewModel?) {
        httpCall?.body(
            SSOLoginResponse(
                uri.queryParams(),
                generateDeviceInfo()
            )
        )?.execute(
            viewModel,
            Screen::class.java,
            { screen ->
                callback?.onNewSSOScreen(screen)
            },
            { apiError ->
                callback?.onSSOError(apiError)
                // Runs after the listener is told, on every error result.
                RemoteLog.e(
                    "PartnerSSO",
                    "Couldn't get a valid session, " +
                            "and the backend didn't return an errorscreen. " +
                            "Could be a network issue or we are not handling an upstream error in the VL"
                )
            }
        )
    }

    /**
     * Signs the text "timestamp:sso" and also sends the timestamp, so both can be checked
     * together; a timestamp of 1000 signs "1000:sso".
     */
    private fun generateDeviceInfo(): SSOLoginResponse.DeviceInfo {
        val keyUtil = KeyUtil()
        val timestamp = System.currentTimeMillis()
        return SSOLoginResponse.DeviceInfo(
            keyUtil.base64PublicKey(),
            keyUtil.sign("$timestamp:sso"),
            timestamp
        )
    }
}
