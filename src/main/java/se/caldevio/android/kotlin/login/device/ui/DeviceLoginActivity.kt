/*
 * Runs device login each time the screen resumes. When the config enables fingerprint login, no
 * session exists yet and the device supports secure authentication, the user must first pass a
 * biometric or device-credential prompt; otherwise AppManager logs the device in directly. Answers
 * come back on three AppManager event streams, which are subscribed on each resume and disposed on
 * each pause. Success relaunches the app, and a death dialog relaunches it once dismissed. The
 * error dialog retries login on yes and closes the screen on no.
 */
package se.caldevio.android.kotlin.login.device.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.android.ext.android.inject
import se.caldevio.android.databinding.ActivityDeviceLoginBinding
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.utils.supportMainExecutor
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.device.BiometricPromptHandler
import se.caldevio.android.kotlin.login.device.event.LoginDeviceDeathEvent
import se.caldevio.android.kotlin.login.device.event.LoginDeviceErrorEvent
import se.caldevio.android.kotlin.util.Language

class DeviceLoginActivity :
    AppCompatActivity(),
    BiometricPromptHandler.Listener,
    SimpleDialogFragment.Listener {

    private lateinit var binding: ActivityDeviceLoginBinding

    private val appConfigManager: AppConfigManager by inject()
    private val language: Language by inject()

    /**
     * Non-null once a prompt has been started, so onResume does not start another, and destroyed
     * in onDestroy.
     */
    private var biometricPromptHandler: BiometricPromptHandler? = null
    /**
     * Set when a death or error event arrives, so resuming behind that dialog does not start login
     * again. login() clears it on a retry.
     */
    private var loginAnswered = false

    /**
     * These subscriptions exist only between onResume and onPause, and each resume replaces them
     * with new ones.
     */
    private var loginDeviceSuccessEventDisposable: Disposable? = null
    private var loginDeviceDeathEventDisposable: Disposable? = null
    private var loginDeviceErrorEventDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDeviceLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)
    }

    override fun onResume() {
        super.onResume()
        // Subscribing before deviceLogin() runs means the subscriptions already exist when
        // AppManager answers the login that this call may start.
        subscribeToAppManagerEvents()

        binding.progressBar.visible()

        // The handler is assigned only after the prompt starts, so the prompt is shown once per
        // activity instance. Coming back from the prompt resumes the activity, and this check
        // keeps the prompt from starting again. A login already answered is not sent again.
        if (biometricPromptHandler == null && !loginAnswered) {
            deviceLogin()
        }
    }

    override fun onPause() {
        super.onPause()
        loginDeviceSuccessEventDisposable?.dispose()
        loginDeviceDeathEventDisposable?.dispose()
        loginDeviceErrorEventDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()

        biometricPromptHandler?.destroy()
    }

    /**
     * Any one of three conditions skips the prompt and logs in directly: fingerprint login is off,
     * a session id already exists, or secure authentication is unavailable. The prompt appears
     * only when all three checks pass.
     */
    private fun deviceLogin() {
        if (!appConfigManager.config.useFingerprintLogin) {
            login()
            return
        }

        if (Session.getInstance().hasSessionId()) {
            // A session already exists, so the biometric prompt is skipped
            login()
            return
        }

        if (!AppManager.get().canUseSecureAuthentication(this@DeviceLoginActivity)) {
            // The device cannot use secure authentication
            login()
            return
        }

        tryCredentialsLogin()
    }

    private fun tryCredentialsLogin() {
        // With DEVICE_CREDENTIAL allowed, the device PIN, pattern or password also satisfies the
        // prompt. No negative button is set, because the biometric library rejects one in that
        // mode.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(language.getString("biometric_login_reason"))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
            .setConfirmationRequired(false)

        // The handler is the prompt's callback and reports back through this activity's onSuccess,
        // onError and onCancel.
        val handler = BiometricPromptHandler(this)
        val biometricPrompt = BiometricPrompt(
            this,
            supportMainExecutor(),
            handler
        )
        biometricPrompt.authenticate(promptInfo.build())
        biometricPromptHandler = handler
    }

    /**
     * Clears loginAnswered so a retry counts as pending again. The result arrives later on one of
     * the event streams.
     */
    private fun login() {
        binding.progressBar.visibility = View.VISIBLE
        loginAnswered = false
        AppManager.get().loginDevice()
    }

    private fun subscribeToAppManagerEvents() {
        // Events are moved to the main thread because every handler touches the UI. An error is
        // only logged, and that stream then stays silent until the next resume subscribes again.
        loginDeviceSuccessEventDisposable =
            AppManager.get().loginDeviceSuccessEventSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(
                { onLoginDeviceSuccessEvent() },
                { e ->
                    RemoteLog.e(
                        TAG,
                        "Could not subscribe to loginDeviceSuccessEventSubject",
                        e
                    )
                }
            )

        loginDeviceDeathEventDisposable =
            AppManager.get().loginDeviceDeathEventSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(
                { event -> onLoginDeviceDeathEvent(event) },
                { e ->
                    RemoteLog.e(
                        TAG,
                        "Could not subscribe to loginDeviceDeathEventSubject",
                        e
                    )
                }
            )

        loginDeviceErrorEventDisposable =
            AppManager.get().loginDeviceErrorEventSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(
                { event -> onLoginDeviceErrorEvent(event) },
                { e ->
                    RemoteLog.e(
                        TAG,
                        "Could not subscribe to loginDeviceErrorEventSubject",
                        e
                    )
                }
            )
    }

    private fun onLoginDeviceSuccessEvent() {
        AppManager.get().relaunch()
    }

    /**
     * The death dialog offers one button, and its result always relaunches the app.
     */
    private fun onLoginDeviceDeathEvent(event: LoginDeviceDeathEvent) {
        loginAnswered = true
        SimpleDialogFragment.show(
            supportFragmentManager,
            TAG_DIALOG_DEATH,
            event.title,
            event.message,
            event.buttonTitle
        )
    }

    private fun onLoginDeviceErrorEvent(event: LoginDeviceErrorEvent) {
        loginAnswered = true
        // Unlike the death dialog, this one adds a second button, so the user can decline the
        // retry.
        SimpleDialogFragment.show(
            supportFragmentManager,
            TAG_DIALOG_ERROR,
            event.title,
            event.message,
            event.buttonTitle,
            language.getString("no")
        )
    }

    override fun onSuccess() {
        login()
    }

    /**
     * Falls back to localized text when the prompt gives no message, then closes the screen
     * without logging in.
     */
    override fun onError(errString: CharSequence?) {
        val message = errString ?: language.getString("fingerprint_login_error")
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onCancel() {
        finish()
    }

    /**
     * The death tag relaunches whichever button was pressed. Unknown tags are ignored.
     */
    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        when (tag) {
            TAG_DIALOG_ERROR -> {
                if (positive) {
                    login()
                } else {
                    finish()
                }
            }
            TAG_DIALOG_DEATH -> AppManager.get().relaunch()
        }
    }

    companion object {
        private const val TAG = "DeviceLoginActivity"
        private const val TAG_DIALOG_DEATH = "death"
        private const val TAG_DIALOG_ERROR = "error"

        fun createIntent(context: Context): Intent {
            return Intent(context, DeviceLoginActivity::class.java)
        }
    }
}
