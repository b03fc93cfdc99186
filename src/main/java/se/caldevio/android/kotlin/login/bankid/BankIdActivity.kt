/*
 * Runs the BankID login screen and switches its panels as the login moves on. onCreate picks the
 * first panel: if BankID is installed it shows an opening message and lets the activity show over
 * the lock screen; if not, it offers login on another device by QR code and, in some setups, a
 * demo personal-number entry. onResume subscribes to three AppManager event streams on the main
 * thread and starts the login once, and onPause disposes those subscriptions. Launch events open
 * BankID through BankIdController, results come back through onActivityResult to AppManager, and
 * login events drive the panel changes. Cancel events and closing an error dialog both finish the
 * activity.
 */
package se.caldevio.android.kotlin.login.bankid

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import se.caldevio.android.databinding.ActivityBankIdBinding
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.event.State
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.increaseHitArea
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.launch.event.LoginEvent
import se.caldevio.android.kotlin.login.bankid.event.BankIdLaunchEvent
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.util.isSwedishIdNumberValid
import se.caldevio.android.kotlin.util.loadWithFonts

class BankIdActivity : BaseActivity() {

    private lateinit var binding: ActivityBankIdBinding

    private val viewModel by viewModels<BankIdViewModel>()

    /**
     * Set in subscribeToAppManagerEvents on each resume and disposed in onPause, so each holds
     * only the current resume's subscription.
     */
    private var bankIdLaunchEventDisposable: Disposable? = null
    private var bankIdCancelEventDisposable: Disposable? = null
    private var loginEventDisposable: Disposable? = null

    /**
     * Whether launchBankIDLogin has already been called for this screen; it is saved in
     * onSaveInstanceState and restored in onCreate, so recreating the activity does not start a
     * second login.
     */
    private var launched = false
    private var userIdleStateImportant = false

    /**
     * Passes userIdleStateImportant to the base class; it starts false.
     */
    override val isUserIdleStateImportant get() = userIdleStateImportant

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBankIdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()

        // Has to be restored here, before onResume reads it. A missing bundle or key gives false,
        // so the first creation launches the login.
        launched = savedInstanceState?.getBoolean(STATE_LAUNCHED_KEY, false) ?: false
        if (BankIdController.isBankIDInstalled()) {
            showIdle()
            // setShowWhenLocked exists from API 27; older versions get the same effect through the
            // window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { // 27
                setShowWhenLocked(true)
            } else {
                @Suppress("DEPRECATION")
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            }

        } else {
            onBankIdNotInstalled()
        }
    }

    private fun initViews() {
        binding.bankIdCloseButton.setOnClickListener { finish() }
        binding.bankIdCloseButton.increaseHitArea(8f)

        initMobileBankIdViews()
        initBankIdNotInstalledViews()
        initQrCodeViews()
        initDemoUserViews()
    }

    private fun initMobileBankIdViews() {
        binding.bankIdText.typeface = appFont.regular
    }

    private fun initBankIdNotInstalledViews() {
        binding.bankIdNotFoundText.text = language.getString("app_login_se.bankid_not_installed_error")
        binding.bankIdNotFoundText.typeface = appFont.regular

        binding.bankIdOnAnotherDeviceButton.text = language.getString("app_login_se.bankid_on_another_device_cta")
        binding.bankIdOnAnotherDeviceButton.applyCustomStyle(KryButtonStyle.Default)
        // Starts the external login with the view model, which later emits the QR HTML, then
        // switches to the QR panel. If bankIdController is null the call is skipped but the panels
        // still switch.
        binding.bankIdOnAnotherDeviceButton.setOnClickListener {
            AppManager.get().bankIdController?.loginExternal(viewModel)
            hideMobileBankIdViews()
            hideBankIdNotInstalledViews()
            hideDemoUserViews()
            showQrCodeViews()
        }

        binding.demoUserSignInButton.applyCustomStyle(KryButtonStyle.Default)
        binding.demoUserSignInButton.text = language.getString("app_login_se.demo_user_button")
        // Only shows the input container; nothing is sent until the submit button is pressed.
        binding.demoUserSignInButton.setOnClickListener {
            hideMobileBankIdViews()
            hideBankIdNotInstalledViews()
            hideQrCodeViews()
            showDemoUserViews()
        }
    }
    private fun initQrCodeViews() {
        binding.qrCodeWebView.applyMargins(Margins(0, 0, 0, 0))
        binding.qrCodeWebView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        binding.qrCodeInstructionsTitle.text = language.getString("patient_web.bankid_login.another_device.instructions_header")
        binding.qrCodeInstructionsTitle.setCompatAccessibilityHeading(true)
        binding.qrCodeInstructionsTitle.typeface = appFont.bold

        // Three numbered steps joined by newlines, with no newline after the last.
        var steps = "1. " + language.getString("patient_web.bankid_login.another_device.instructions_step_1") + "\n"
        steps += "2. " + language.getString("patient_web.bankid_login.another_device.instructions_step_2") + "\n"
        steps += "3. " + language.getString("patient_web.bankid_login.another_device.instructions_step_3")
        binding.qrCodeInstructionsSteps.text = steps
        binding.qrCodeInstructionsSteps.typeface = appFont.regular

        // Each QR HTML value emitted by the view model is loaded again into the web view.
        // Observing with this activity ties the updates to its lifecycle.
        viewModel.qrCode.observe(this) { html ->
            binding.qrCodeWebView.loadWithFonts(html)
        }
    }

    private fun initDemoUserViews() {
        binding.demoPersonalNumberInputSubtitle.text = language.getString("app_login_se.bankid_external_secondary")
        binding.demoPersonalNumberInputTitle.text = language.getString("app_login_se.bankid_external_primary")
        binding.demoPersonalNumberInputEditText.increaseHitArea(4f)
        binding.demoPersonalNumberInputEditText.hint = language.getString("yyyymmddxxx")
        // Both the Done action and an Enter key-down go through the submit button's click, so they
        // share one validation path. Returning true consumes the event, while an Enter key-up
        // returns false.
        binding.demoPersonalNumberInputEditText.setOnEditorActionListener { _, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                binding.demoPersonalNumberInputSubmit.performClick()
                true
            } else {
                false
            }
        }
        binding.demoPersonalNumberInputSubmit.background = dynamicDrawable.primaryButtonBg()
        binding.demoPersonalNumberInputSubmit.text = language.getString("ok")
        // Input is disabled before validating so a second tap cannot submit again. It is
        // re-enabled only by an invalid number or by showIdle.
        binding.demoPersonalNumberInputSubmit.setOnClickListener {
            setPersonalNumberInputEnabled(false)
            onSubmitPersonalNumber(binding.demoPersonalNumberInputEditText.text.toString())
        }
        binding.demoPersonalNumberInputTitle.typeface = appFont.bold
        binding.demoPersonalNumberInputSubtitle.typeface = appFont.semiBold
        binding.demoPersonalNumberInputSubmit.typeface = appFont.bold
    }

    override fun onResume() {
        super.onResume()
        // Subscribing comes before the launch call below, so the handlers are in place when the
        // login starts.
        subscribeToAppManagerEvents()
        // Runs only once for the screen. Later resumes, such as returning from the BankID app,
        // only subscribe again.
        if (!launched) {
            AppManager.get().launchBankIDLogin()
            launched = true
        }
    }

    override fun onPause() {
        super.onPause()
        // While paused, events on these streams are not handled by this activity.
        bankIdLaunchEventDisposable?.dispose()
        bankIdCancelEventDisposable?.dispose()
        loginEventDisposable?.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_LAUNCHED_KEY, launched)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true result means AppManager took the result, and the status text changes to the
        // logging-in message. Any other result goes to the default handling.
        if (AppManager.get().handleLoginResult(requestCode, resultCode, data)) {
            binding.bankIdText.text = language.getString("app_login_se.bankid_callback_logging_in")
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * hideMobileBankIdViews hides the icon and showBankIdNotInstalledViews then shows it again, so
     * the icon stays visible on this panel.
     */
    private fun onBankIdNotInstalled() {
        hideMobileBankIdViews()
        hideDemoUserViews()
        showBankIdNotInstalledViews()
    }

    private fun hideMobileBankIdViews() {
        binding.bankIdIcon.gone()
        binding.bankIdText.gone()
    }

    private fun showBankIdNotInstalledViews() {
        binding.bankIdIcon.visible()

        binding.bankIdNotFoundText.visible()
        binding.bankIdOnAnotherDeviceButton.visible()

        // The demo button appears only when a server subdomain is set and the selected country is
        // "SE". hideBankIdNotInstalledViews hides it in every case.
        if (appConfigManager.serverSubDomain.isNotEmpty() && appConfigManager.selectedCountry == "SE") {
            binding.demoUserSignInButton.visible()
        }
    }

    private fun hideBankIdNotInstalledViews() {
        binding.bankIdIcon.gone()
        binding.bankIdNotFoundText.gone()
        binding.bankIdOnAnotherDeviceButton.gone()
        binding.demoUserSignInButton.gone()
    }

    private fun showQrCodeViews() {
        binding.qrCodeWebView.visible()
        binding.qrCodeInstructionsTitle.visible()
        binding.qrCodeInstructionsSteps.visible()
    }

    private fun hideQrCodeViews() {
        binding.qrCodeWebView.gone()
        binding.qrCodeInstructionsTitle.gone()
        binding.qrCodeInstructionsSteps.gone()
    }

    private fun showDemoUserViews() {
        binding.personalNumberInputContainer.visible()
    }

    private fun hideDemoUserViews() {
        binding.personalNumberInputContainer.gone()
    }

    private fun setPersonalNumberInputEnabled(isEnabled: Boolean) {
        binding.demoPersonalNumberInputSubmit.isEnabled = isEnabled
        binding.demoPersonalNumberInputEditText.isEnabled = isEnabled
    }

    /**
     * A valid number dims the title and subtitle to 0.4 and passes the field's text and this
     * activity to the controller. Input stays disabled until an IDLE event runs showIdle. An
     * invalid number shows a toast and enables input again.
     */
    private fun onSubmitPersonalNumber(personalNumber: String) {
        if (personalNumber.isSwedishIdNumberValid()) {
            setPersonalInputAlpha(0.4f)
            AppManager.get().bankIdController?.handlePersonalNumber(binding.demoPersonalNumberInputEditText.text.toString(), this)
        } else {
            Toast.makeText(this, language.getString("incorrect_personal_number_info"), Toast.LENGTH_SHORT).show()
            setPersonalNumberInputEnabled(true)
        }
    }

    private fun setPersonalInputAlpha(alpha: Float) {
        binding.demoPersonalNumberInputSubtitle.alpha = alpha
        binding.demoPersonalNumberInputTitle.alpha = alpha
    }

    /**
     * Returns to the opening state: input enabled, demo container hidden, status text reset. It
     * runs at startup and on IDLE login events.
     */
    private fun showIdle() {
        setPersonalNumberInputEnabled(true)
        binding.bankIdText.visible()
        binding.bankIdIcon.visible()
        binding.personalNumberInputContainer.gone()
        binding.bankIdText.text = language.getString("app_login_se.bankid_opening")
    }

    /**
     * A null or empty title or message falls back to the default strings. Any dismissal of the
     * dialog, including OK, finishes the activity, so an error ends this screen.
     */
    private fun onLoginError(title: String?, message: String?) {
        setPersonalInputAlpha(1f)
        AlertDialog.Builder(this)
            .setTitle(if (title.isNullOrEmpty()) language.getString("login_failed") else title)
            .setMessage(if (message.isNullOrEmpty()) language.getString("login_failed_info") else message)
            .setOnDismissListener { finish() }
            .setPositiveButton(language.getString("ok")) { _, _ -> }
            .show()
    }

    private fun subscribeToAppManagerEvents() {
        // Each stream is observed on the main thread because the handlers change views. The error
        // callbacks only log, and an errored stream gives no further events until the next
        // onResume subscribes again.
        bankIdLaunchEventDisposable = AppManager.get().bankIdLaunchEventSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onBankLaunchIdEvent(event) }, {
                RemoteLog.e(TAG, "Could not subscribe to bankIdLaunchEventSubject", it)
            })
        bankIdCancelEventDisposable = AppManager.get().bankIdCancelEventSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBankIdCancelEvent() }, {
                RemoteLog.e(TAG, "Could not subscribe to bankIdCancelEventSubject", it)
            })
        loginEventDisposable = AppManager.get().loginEventSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onLoginEvent(event) }, {
                RemoteLog.e(TAG, "Could not subscribe to loginEventSubject", it)

            })
    }

    private fun onBankLaunchIdEvent(event: BankIdLaunchEvent) {
        // The event's data and this activity go to startBankId, which is expected to open the
        // BankID app.
        BankIdController.startBankId(this, event.data)
    }

    /**
     * A cancel event shows a short toast and closes the screen.
     */
    private fun onBankIdCancelEvent() {
        Toast.makeText(this, language.getString("cancelled_login_title"), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun onLoginEvent(event: LoginEvent) {
        // IDLE resets the panel and restores full alpha; BANKID_NOT_INSTALLED switches to the
        // not-installed panel; ERROR shows the dialog. Any other state only replaces the status
        // text when its message is not blank; otherwise the previous text stays.
        when (event.state) {
            State.IDLE -> {
                showIdle()
                setPersonalInputAlpha(1f)
            }
            State.BANKID_NOT_INSTALLED -> {
                onBankIdNotInstalled()
            }
            State.ERROR -> {
                onLoginError(event.title, event.message)
            }
            else -> {
                if (!event.message.isNullOrBlank()) {
                    binding.bankIdText.text = event.message
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key under which launched is saved and restored.
         */
        const val STATE_LAUNCHED_KEY = "launched"

        /**
         * Builds an explicit intent for this screen with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BankIdActivity::class.java)
        }

        private const val TAG = "BankIdActivity"
    }
}
