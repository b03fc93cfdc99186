/*
 * Wraps the login-related backend calls as functions on a companion object, so callers use them
 * without an instance. Each function builds a request, sends it, and hands either the decoded
 * response or an APIError to the caller's callbacks. The GrandId start and complete steps go
 * through HttpCall.execute, which also receives an optional BankIdViewModel; every other call uses
 * the HTTP builder. Several requests send the device's base64 public key from KeyUtil. The
 * SMS-code and mobile-session calls also write into shared Session and Device state before
 * reporting success, so callers can read that state inside their success callback.
 */
package se.caldevio.android.kotlin.login.api

import com.google.gson.JsonObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.config.AppConfig
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.bankid.BankIdViewModel
import se.caldevio.android.kotlin.login.bankid.model.DemoUserLoginData
import se.caldevio.android.kotlin.login.bankid.model.ExternalLoginData
import se.caldevio.android.kotlin.login.bankid.model.LoginData
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil

class LoginAPI {
    /**
     * The companion is a KoinComponent so that the by inject() delegate works; the injected
     * AppConfigManager is resolved lazily on first use, so Koin has to be started before
     * getAppConfig runs.
     */
    companion object : KoinComponent {
        /**
         * Passed to connectTimeout on the password, SMS-code, mobile-session and logout requests;
         * the two GrandId calls and the push-token calls keep whatever timeout their builder uses
         * by default.
         */
        private const val BANK_ID_TIMEOUT = 60
        private val appConfigManager: AppConfigManager by inject()

        fun getGrandIdLoginDetails(
            success: ((LoginData) -> Unit),
            error: ((APIError) -> Unit),
            viewModel: BankIdViewModel? = null
        ) {
            HttpCall(
                "/api/view/login/se/start",
                BaseHttpCall.Method.POST
            ).execute(viewModel, LoginData::class.java, {
                success(it)
            }, {
                error(it)
            })
        }

        fun getExternalGrandIdLoginStatus(
            bankIdSession: String,
            success: ((ExternalLoginData) -> Unit),
            error: ((APIError) -> Unit),
            viewModel: BankIdViewModel? = null
        ) {
            // The complete step sends the caller's bankIdSession string together with a public key
            // read from a fresh KeyUtil, and ExternalLoginData.Body carries both as the request
            // payload.
            HttpCall(
                "/api/view/login/se/complete",
                BaseHttpCall.Method.POST,
                ExternalLoginData.Body(bankIdSession = bankIdSession, publicKey = KeyUtil().base64PublicKey())
            ).execute(viewModel, ExternalLoginData::class.java, {
                success(it)
            }, {
                error(it)
            })
        }

        fun validatePassword(
            personalNumber: String,
            password: String,
            success: (() -> Unit),
            error: ((APIError) -> Unit)
        ) {
            // The success callback takes no value, so the response body is ignored and only
            // whether the request succeeded matters.
            HTTP.post("/api/view/login/se/password")
                .connectTimeout(BANK_ID_TIMEOUT)
                .body(
                    mapOf(
                        "id_number" to personalNumber,
                        "password" to password
                    )
                )
                .request({
                    success()
                }, {
                    error(it)
                })
        }

        fun validateSMSCode(
            personalNumber: String,
            password: String,
            smsCode: String,
            success: ((String) -> Unit),
            error: ((APIError) -> Unit)
        ) {
            HTTP.post("/api/view/login/se/password/auth-code")
                .connectTimeout(BANK_ID_TIMEOUT)
                .body(
                    mapOf(
                        "id_number" to personalNumber,
                        "password" to password,
                        "auth_code" to smsCode,
                        "public_key" to KeyUtil().base64PublicKey()
                    )
                )
                .request(DemoUserLoginData::class.java, { loginData ->
                    loginData.sessionId?.let {
                        // The session is stored globally only when the response carries a
                        // sessionId; an HTTP success without one is turned into an APIError
                        // wrapping an IllegalStateException, so the error callback runs instead of
                        // success.
                        Session.getInstance().set(it)
                        success(it)
                    } ?: run { error(APIError.fromError(IllegalStateException("No session"))) }
                }, {
                    error(it)
                })
        }

        fun postNotificationTokenWithPublicKey(
            token: String,
            pubKey: String?,
            success: ((JsonObject) -> Unit),
            error: ((APIError) -> Unit)
        ) {
            val json = JsonObject()
            json.addProperty("token", token)
            // pubKey may be null; Gson then stores a JSON null under "pub_key" rather than leaving
            // the key out of the object.
            json.addProperty("pub_key", pubKey)

            HTTP.post("/api/view/push-token")
                .body(json)
                .request(JsonObject::class.java, {
                    success(it)
                }, { err ->
                    error(err)
                })
        }

        fun getKrySession(sessionId: String, success: (() -> Unit), error: ((APIError) -> Unit)) {
            val json = JsonObject()
            json.addProperty("pub_key", KeyUtil().base64PublicKey())

            HTTP.post("/api/user/login-mobile/$sessionId/android")
                .body(json)
                .connectTimeout(BANK_ID_TIMEOUT).request(JsonObject::class.java, {
                    // A missing login_status makes loginStatus null, which does not match
                    // "not_logged_in", so the flow continues to success. For example,
                    // {"login_status":"not_logged_in"} reports error 500 and return@let skips
                    // success, while {"device_id":"abc"} saves "abc" and then calls success.
                    it.get("login_status")?.asString.let { loginStatus ->
                        if (loginStatus == "not_logged_in") {
                            error(APIError(500, null, null))
                            return@let
                        }

                        // Here it is the whole response object, not loginStatus, because the inner
                        // lambda names its own parameter.
                        if (it.get("device_id") != null) {
                            val deviceId = it.get("device_id").asString
                            Device.get().id = deviceId
                            LogHelper.i("USER", "Successfully saved device_id $deviceId")
                        }

                        success()
                    }
                }, error)
        }

        fun postNotificationTokenDeviceRecovery(
            token: String,
            deviceId: String,
            success: (() -> Unit),
            error: ((APIError) -> Unit)
        ) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("token", token)
            jsonObject.addProperty("device_id", deviceId)

            HTTP.post("/api/view/recovery/push-token")
                .body(jsonObject)
                .request({
                    success()
                }, {
                    error(it)
                })
        }

        fun checkForActiveSession(
            readTimeout: Int?,
            success: (() -> Unit),
            error: ((APIError) -> Unit)
        ) {
            // The read timeout is overridden only when the caller passes a value; with null the
            // builder keeps its default.
            HTTP.put("/api/user/heartbeat")
                .apply {
                    readTimeout?.let {
                        readTimeout(it)
                    }
                }
                .request(success, error)
        }

        fun logout(success: (() -> Unit), error: ((APIError) -> Unit)) {
            HTTP.get("/api/user/logout")
                .connectTimeout(BANK_ID_TIMEOUT)
                .request(success, error)
        }

        fun getAppConfig(success: ((AppConfig) -> Unit), error: ((APIError) -> Unit)) {
            // The country comes from the injected AppConfigManager at call time and is sent as a
            // query parameter, so the returned config depends on that setting.
            HTTP.get("/api/view/appconfig")
                .query("country", appConfigManager.country)
                .request(AppConfig::class.java, {
                    success(it)
                }, {
                    error(it)
                })
        }
    }
}
