/*
 * Drives device registration as one activity that swaps fragments in response to the view model.
 * The phone-number screen is appended on creation. Later navigate actions push a two-factor screen
 * or a sign-up details screen, or start a recovery or password activity that carries the entered
 * phone data. The view model's loading, error and input-change events drive the progress bar, the
 * error display and the next button. The toolbar button and next-button readiness go to whichever
 * current fragment implements SignupFragment. When Play services is available, an SMS Retriever
 * receiver stays registered between onResume and onPause, so a four-digit code in an incoming SMS
 * reaches the view model without typing.
 */
package se.caldevio.android.kotlin.login.device.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import org.koin.androidx.viewmodel.ext.android.viewModel

import se.caldevio.android.kotlin.accountrecovery.ui.UntrustedPasswordScreenActivity
import se.caldevio.android.kotlin.activity.NavigationActivity
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.devicerecovery.DeviceRegister
import se.caldevio.android.kotlin.devicerecovery.ui.DeviceRecoveryActivity
import se.caldevio.android.kotlin.login.device.DeviceRegisterViewModel
import se.caldevio.android.kotlin.login.device.ui.fragment.PhoneInputFragment
import se.caldevio.android.kotlin.login.device.ui.fragment.SignupUserDetailsInputFragment
import se.caldevio.android.kotlin.login.device.ui.fragment.SmsTwoFactorFragment

/**
 * Activity for creating/registering a device.
 * Navigation starts with a phone number input, then continuing either to a two factor input,
 * or to a sign up ending in another activity for the more advanced recovery.
 */
internal class DeviceRegisterActivity : NavigationActivity() {

    override val isUserIdleStateImportant: Boolean = false

    override var progressBarImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO

    private val viewModel: DeviceRegisterViewModel by viewModel()

    /**
     * Broadcast receiver for a auto-fill workaround, see `registerSmsBroadcastReceiver`
     */
    private var smsBroadcastReceiver: SMSBroadcastReceiver? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading and Idle only toggle the progress indicator; an error hides it and shows the
        // message, using the localized "error" title when the state carries none.
        viewModel.uiState.observe(this) { uiState ->
            when (uiState) {
                is UIState.Loading -> showLoading(true)
                is UIState.Idle -> showLoading(false)
                is UIState.Error -> {
                    showLoading(false)
                    displayError(uiState.title ?: language.getString("error"), uiState.message)
                }
            }
        }

        // A code request goes through onRequestTwoFactorCode so the SMS Retriever can be started
        // before the code is sent; any input change only re-evaluates the next button.
        viewModel.uiAction.observe(this) { uiAction ->
            when (uiAction) {
                is DeviceRegisterViewModel.UIAction.RequestTwoFactorCode -> onRequestTwoFactorCode()
                is DeviceRegisterViewModel.UIAction.UserInputFieldChange -> updateNextButton()
            }
        }

        // The `!!` makes a null navigate value throw rather than be skipped.
        viewModel.navigateAction.observe(this) { navigateAction ->
            navigate(navigateAction!!)
        }

        // The phone input is always the first screen, shown with updateNextButton called with true
        // and the localized "next" label.
        append(PhoneInputFragment())
        updateNextButton(true, language.getString("next"))

        // The results of loading the form reach the activity through the observers registered
        // above.
        viewModel.loadDeviceRegisterForm()

        // Set up broadcast receiver for auto-fill workaround
        val googleApiAvailabilityInstance = GoogleApiAvailability.getInstance()
        val res = googleApiAvailabilityInstance.isGooglePlayServicesAvailable(this)
        // The receiver is created only when Play services reports SUCCESS; a null receiver is what
        // registerSmsBroadcastReceiver, onPause and onRequestTwoFactorCode check to skip SMS
        // auto-fill.
        if (res == ConnectionResult.SUCCESS) {
            smsBroadcastReceiver = SMSBroadcastReceiver()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the receiver listening only while
        // the activity is in the foreground.
        registerSmsBroadcastReceiver()
        updateNextButton()
    }

    override fun onPause() {
        super.onPause()
        // Remove broadcast receiver when we don't need it anymore
        smsBroadcastReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Subscribes the receiver to SMS_RETRIEVED_ACTION broadcasts; it does nothing when Play
     * services was unavailable at creation.
     */
    private fun registerSmsBroadcastReceiver() {
        // If we aren't using SMS broadcast receiver, do nothing
        smsBroadcastReceiver ?: return
        val smsRetrievedIntentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // From Android 13 an export flag is required. The broadcast comes from Play services,
        // another app, so the receiver is exported; SEND_PERMISSION keeps other senders out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                smsBroadcastReceiver,
                smsRetrievedIntentFilter,
                SmsRetriever.SEND_PERMISSION,
                null,
                RECEIVER_EXPORTED
            )
        } else {
            // Before Android 13 no export flag or sender permission is passed.
            registerReceiver(smsBroadcastReceiver, smsRetrievedIntentFilter)
        }
    }

    /**
     * In-activity steps append fragments. The verification and password cases start another
     * activity, bundling the two-factor code, country code and phone number into a DeviceRegister.
     */
    private fun navigate(action: DeviceRegisterViewModel.NavigateAction) {
        when (action) {
            is DeviceRegisterViewModel.NavigateAction.PhoneNumberInput -> {
                append(PhoneInputFragment())
                updateNextButton(true, language.getString("next"))
            }
            is DeviceRegisterViewModel.NavigateAction.TwoFactorInput -> {
                // Keeps a second two-factor screen from stacking when this action arrives while
                // that screen is already current, for example when a code is requested again.
                if (current() !is SmsTwoFactorFragment) {
                    append(SmsTwoFactorFragment())
                }
            }
            is DeviceRegisterViewModel.NavigateAction.VerificationRequired -> {
                startActivity(
                    DeviceRecoveryActivity.intent(
                        this,
                        ixsafenToken = action.ixsafenToken,
                        ixsafenApplicantId = action.ixsafenApplicantId,
                        deviceRegister = DeviceRegister(
                            authCode = action.twoFactorCode,
                            countryCode = action.countryCode,
                            phoneNumber = action.phoneNumber
                        )
                    )
                )
            }
            is DeviceRegisterViewModel.NavigateAction.PasswordRequired -> {
                startActivity(
                    UntrustedPasswordScreenActivity.intent(
                        this,
                        resource = action.screenResource,
                        deviceRegister = DeviceRegister(
                            authCode = action.twoFactorCode,
                            countryCode = action.countryCode,
                            phoneNumber = action.phoneNumber
                        ),
                    )
                )
            }
            is DeviceRegisterViewModel.NavigateAction.NewUser -> {
                // The sign-up fragment is built from the form carried by the action.
                append(SignupUserDetailsInputFragment.newInstance(action.userDetailsForm))
                updateNextButton()
            }
        }
    }

    /**
     * The SMS Retriever must be listening before the SMS arrives, so it is started before the code
     * request is sent. The request is submitted whether the start succeeds or fails; a failure is
     * only logged, and the user types the code.
     */
    private fun onRequestTwoFactorCode() {
        // If we aren't using SMS broadcast receiver, just request the code
        if (smsBroadcastReceiver == null) {
            viewModel.submitTwoFactorCodeRequest()
            return
        }

        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            viewModel.submitTwoFactorCodeRequest()
        }
        task.addOnFailureListener {
            RemoteLog.w("DeviceRegisterActivity", "Failed to start SMS Retriever")
            viewModel.submitTwoFactorCodeRequest()
        }
    }

    /**
     * Both the toolbar click and canGoNext go to the current fragment when it implements
     * SignupFragment; for any other fragment the click does nothing and canGoNext is false.
     */
    override fun onToolbarButtonClick() {
        (current() as? SignupFragment)?.submit()
    }

    override fun canGoNext(): Boolean {
        return (current() as? SignupFragment)?.ready() ?: false
    }

    /**
     * Declared inner so onReceive can reach the activity's viewModel.
     */
    inner class SMSBroadcastReceiver : BroadcastReceiver() {

        private val tag = "SMSBroadcastReceiver"

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) {
                return
            }
            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            // Only a SUCCESS status carries the SMS text; TIMEOUT and any other status are just
            // logged, which leaves manual entry.
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    // A message without four consecutive digits is dropped after extractCode logs
                    // an error.
                    val code = extractCode(message) ?: return
                    viewModel.onRetrievedTwoFactorCode(code)
                }
                CommonStatusCodes.TIMEOUT -> RemoteLog.w(tag, "Timed out")
                else -> {
                    RemoteLog.w(tag, "Status code: ${status.statusCode}")
                }
            }
        }

        /**
         * Takes the first run of four consecutive digits anywhere in the message: "Code 4821,
         * valid until 1030" yields "4821", and a longer number such as 123456 yields its first
         * four digits, "1234".
         */
        private fun extractCode(message: String): String? =
            """(\d{4})""".toRegex().find(message)?.value ?: run {
                RemoteLog.e(tag, "Could not extract code from message")
                null
            }
    }

    companion object {
        /**
         * Builds the launch intent for this activity, with no extras.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, DeviceRegisterActivity::class.java)
    }
}
