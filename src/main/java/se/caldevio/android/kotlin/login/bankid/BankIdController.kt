/*
 * Runs the BankID login flows and reports every outcome through the optional Listener. The
 * on-device flow checks that a BankID app can handle the intent, fetches login details, stores the
 * GrandID session and asks the listener to launch the returned URI. The external flow pushes
 * decoded QR codes into a BankIdViewModel and polls the login status on the main looper until
 * login succeeds, an error occurs or 30 seconds pass. The personal-number flow asks for a password
 * and then an SMS code in two dialogs.
 */
package se.caldevio.android.kotlin.login.bankid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.ComponentActivity
import java.util.Base64
import kotlin.text.Charsets
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.event.State
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.api.LoginAPI
import se.caldevio.android.kotlin.login.bankid.model.ExternalLoginData
import se.caldevio.android.kotlin.login.bankid.model.LoginData
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.android.kotlin.util.nullOrEmpty

/**
 * The listener may be null, in which case every outcome is silently dropped.
 */
class BankIdController(val context: Context, val listener: Listener?) {

    interface Listener {
        fun shouldLaunchBankId(data: Uri)
        fun bankIdUpdated(state: State, title: String? = null, message: String? = null)
        fun bankIdError(error: APIError)
        fun externalBankIdReady()
        fun didCancelBankId()
    }

    companion object: KoinComponent {
        /**
         * The calling activity must compare this code in onActivityResult to recognise the return
         * from BankID.
         */
        const val REQUEST_CODE_BANKID = 100

        private val appConfigManager: AppConfigManager by inject()

        private val language: Language by inject()

        fun startBankId(activity: Activity, data: Uri) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = data
            activity.startActivityForResult(intent, REQUEST_CODE_BANKID)
        }

        fun isBankIDInstalled(): Boolean {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse("bankid:///")

            return !appConfigManager.simulateBankIdNotInstalled() &&
                    intent.resolveActivity(KryApplication.appContext.packageManager) != null
        }
    }

    private val loginUtil: LoginUtil by inject()

    /**
     * The flow stops early with BANKID_NOT_INSTALLED. A failed request reports only ERROR, without
     * the APIError.
     */
    fun login() {
        if (!isBankIDInstalled()) {
            listener?.bankIdUpdated(State.BANKID_NOT_INSTALLED)
            return
        }

        listener?.bankIdUpdated(State.LOADING, null, language.getString("opening_bankid"))
        LoginAPI.getGrandIdLoginDetails(success = { bankIDLogin(it) }, error = { listener?.bankIdUpdated(State.ERROR) })
    }

    /**
     * The QR code is optional, but a missing bankIdSession reports ERROR even if a QR code was
     * already shown.
     */
    fun loginExternal(viewModel: BankIdViewModel) {
        LoginAPI.getGrandIdLoginDetails(success = {
            it.qrCode?.let { qrCode ->
                val decodedQrCode = decodeQrCode(qrCode)
                viewModel.newQrCode(decodedQrCode)
            }

            it.bankIdSession?.let { bankIdSession ->
                pollExternalGrandIDStatus(bankIdSession, viewModel)
            } ?: listener?.bankIdUpdated(State.ERROR)
        }, error = { listener?.bankIdError(it) },

            viewModel = viewModel
        )
    }

    private fun pollExternalGrandIDStatus(bankIdSession: String, viewModel: BankIdViewModel) {
        // The deadline is fixed once, before the first request. Each reschedule checks against it,
        // so with a 2000 ms poll delay about 15 polls fit in the 30000 ms window.
        val timeout = System.currentTimeMillis() + 30000

        // The runnable reposts itself, so one object carries the whole poll loop. An API error
        // ends the loop because nothing reschedules it.
        val poll = object: Runnable {
            override fun run() {
                LoginAPI.getExternalGrandIdLoginStatus(bankIdSession,
                    success = { this.onSuccess(it) },
                    error = { listener?.bankIdError(it) }
                )
            }

            private fun onSuccess(loginData: ExternalLoginData) {
                //Don't do anything if viewModel has been cleared
                if (viewModel.isCleared) return

                // A logged-in response without a sessionId counts as an error. On success, the
                // session is stored before the listener is told.
                if (loginData.isLoggedIn) {
                    loginData.sessionId?.let { sessionId ->
                        Session.instance.set(sessionId)
                        listener?.externalBankIdReady()
                        return
                    }

                    listener?.bankIdUpdated(State.ERROR)
                    return
                }

                // A QR code that arrives while polling replaces the one shown.
                loginData.qrCode?.let {
                    viewModel.newQrCode(decodeQrCode(it))
                }

                if (System.currentTimeMillis() < timeout) {
                    // The Handler posts to the main looper, so later polls start on the main
                    // thread.
                    Handler(Looper.getMainLooper()).postDelayed(this, appConfigManager.getExternalBankIdPollDelay())
                } else {
                    listener?.bankIdUpdated(State.ERROR, language.getString("timeout_title"), language.getString("timeout_msg"))
                }
            }
        }

        poll.run()
    }

    /**
     * Standard Base64 to UTF-8, for example "SGk=" becomes "Hi". Invalid Base64 throws
     * IllegalArgumentException to the caller.
     */
    internal fun decodeQrCode(qrCode: String) = Base64.getDecoder().decode(qrCode).toString(Charsets.UTF_8)

    /**
     * A null or empty personal number is treated as the user cancelling.
     */
    fun handlePersonalNumber(personalNumber: String?, activity: ComponentActivity) {
        if (personalNumber.nullOrEmpty()) {
            listener?.didCancelBankId()
        } else {
            listener?.bankIdUpdated(State.LOADING, null, language.getString("start_bankid_info"))
            startPasswordAuthentication(activity, personalNumber!!)
        }
    }

    private fun startPasswordAuthentication(activity: ComponentActivity, personalNumber: String) {
        loginUtil.showInputPasswordDialog(
            activity,
            language.getString("password"),
            language.getString("enter_password_message"),
            true
        ) {
            // A null dialog result means the password dialog was dismissed.
            if (it == null) {
                listener?.didCancelBankId()
            } else {
                validatePassword(activity, personalNumber, it)
            }
        }
    }

    private fun validatePassword(activity: ComponentActivity, personalNumber: String, password: String) {
        // Dismissing the SMS dialog goes to handleError(null), which shows the generic message
        // instead of cancelling.
        LoginAPI.validatePassword(personalNumber, password, success = {
            loginUtil.showInputPasswordDialog(
                activity,
                language.getString("enter_sms_code_title"),
                language.getString("enter_sms_code_message"),
                false
            ) { smsCode ->
                smsCode?.let {
                    validateSMSCode(personalNumber, password, smsCode)
                } ?: handleError(null)
            }
        }, error = {
            handleError(it.message)
        })
    }

    private fun validateSMSCode(personalNumber: String, password: String, smsCode: String) {
        // Unlike the polling path, this path sets no Session before reporting ready.
        LoginAPI.validateSMSCode(personalNumber, password, smsCode, success = {
            listener?.externalBankIdReady()
        }, error = {
            handleError(it.message)
        })
    }

    /**
     * Reads the "error" string from a JSON body. A null, empty or non-JSON body, a missing key or
     * a non-string value all fall back to the generic text. {"error":"Too many failed attempts"}
     * shows that text and also cancels, and only that exact text cancels.
     */
    private fun handleError(error: String?) {
        val message = try {
            JSONObject(if (error == null) "" else error).get("error") as String
        } catch (ex: Exception) {
            null
        } ?: "Server error, please try again"

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        if (message == "Too many failed attempts") {
            listener?.didCancelBankId()
        }
    }

    private fun bankIDLogin(loginData: LoginData) {
        // Any exception from building or parsing the URI becomes ERROR.
        try {
            val uri = Uri.parse(loginData.startUrl + "&redirect=null")
            loginData.bankIdSession?.let { bankIdSession ->
                Session.instance.grandIdSession = bankIdSession
                listener?.shouldLaunchBankId(uri)
            } ?: listener?.bankIdUpdated(State.ERROR)
        } catch (e: Exception) {
            listener?.bankIdUpdated(State.ERROR)
        }
    }
}
