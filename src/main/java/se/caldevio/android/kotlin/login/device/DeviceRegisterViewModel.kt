/*
 * Drives the phone-number sign-in flow that registers this device. It loads a prefilled form,
 * requests an SMS code and verifies the entered code. It then either routes to a follow-up screen
 * or stores a session and relaunches the app. One mutable DeviceRegisterForm holds the country
 * code, phone number, code and user details across all steps, and each network call reads from it
 * when it starts. Results leave through uiState for loading and errors, uiAction for input events
 * and navigateAction for the next screen, while a 60-second countdown decides whether asking for a
 * code again sends a new SMS or just reopens code entry.
 */
package se.caldevio.android.kotlin.login.device

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.common.ui.UIState.Idle
import se.caldevio.android.kotlin.common.ui.UIState.Loading
import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.login.device.domain.model.DeviceRegisterForm
import se.caldevio.android.kotlin.login.device.domain.usecase.GetDeviceRegisterFormUseCase
import se.caldevio.android.kotlin.login.device.domain.usecase.RegisterDeviceUseCase
import se.caldevio.android.kotlin.login.device.domain.usecase.RequestSmsCodeUseCase
import se.caldevio.android.kotlin.login.device.domain.usecase.VerifyTwoFactorUseCase
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.userdetails.model.UserDetailsForm
import se.caldevio.android.kotlin.util.AdjustTracker
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.device
import se.caldevio.android.kotlin.util.string
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.android.utils.SingleLiveEvent

/**
 * Takes the four network use cases through the constructor; LoginUtil and Language come from Koin
 * injection instead.
 */
class DeviceRegisterViewModel(
    private val getDeviceRegisterFormUseCase: GetDeviceRegisterFormUseCase,
    private val requestSmsCodeUseCase: RequestSmsCodeUseCase,
    private val verifyTwoFactorUseCase: VerifyTwoFactorUseCase,
    private val registerDeviceUseCase: RegisterDeviceUseCase
) : BaseViewModel(), KoinComponent {

    private val loginUtil: LoginUtil by inject()
    private val language: Language by inject()

    // region Component State

    private val _uiAction = SingleLiveEvent<UIAction>()
    val uiAction: LiveData<UIAction> get() = _uiAction
    /**
     * UserInputFieldChange is emitted after every edit, even one that leaves the value unchanged.
     * RequestTwoFactorCode only tells the view to start a request; nothing is sent from here.
     */
    sealed class UIAction {
        object UserInputFieldChange: UIAction()
        object RequestTwoFactorCode: UIAction()
    }

    private val _navigateAction = SingleLiveEvent<NavigateAction>()
    val navigateAction: LiveData<NavigateAction> get() = _navigateAction
    /**
     * These are the destinations after each step. The data classes carry what the next screen
     * needs, so that screen does not read back this view model's form.
     */
    sealed class NavigateAction {
        object PhoneNumberInput: NavigateAction()
        object TwoFactorInput: NavigateAction()
        data class PasswordRequired(
            val screenResource: String,
            val twoFactorCode: String,
            val countryCode: String,
            val phoneNumber: String,
        ): NavigateAction()
        data class VerificationRequired(
            val ixsafenToken: String,
            val ixsafenApplicantId: String,
            val twoFactorCode: String,
            val countryCode: String,
            val phoneNumber: String,
        ): NavigateAction()
        data class NewUser(val userDetailsForm: UserDetailsForm): NavigateAction()
    }

    /**
     * Mirrors deviceRegisterForm.countryCode so the view can observe it; every place that changes
     * one also sets the other.
     */
    private val _countryCode = MutableLiveData("")
    val countryCode: LiveData<String> get() = _countryCode

    /**
     * The setters and the load mutate this form in place, and the getters below expose its current
     * phone number and code.
     */
    private var deviceRegisterForm = DeviceRegisterForm("", null)
    val phoneNumber: String get() = deviceRegisterForm.phoneNumber
    val twoFactorCode: String get() = deviceRegisterForm.twoFactorCode

    /**
     * Resend window in milliseconds. The countdown sits at exactly this value when idle, so
     * isTimerRunning reads any lower value as a timer that has ticked since its last reset.
     */
    private val initialCountDown = 60_000L
    private var _smsResendCountDown: MutableLiveData<Long> = MutableLiveData(initialCountDown)
    val smsResendCountDown: LiveData<Long> get() = _smsResendCountDown
    /**
     * Created once and reused, so cancel and start restart the same instance over the full window,
     * ticking every 100 ms.
     */
    private var smsResendTimer = SmsResendTimer(initialCountDown)

    // endregion

    // region Collect Data

    fun loadDeviceRegisterForm() {

        // All calls share one Loading state, so this returns at once while any request is in
        // flight.
        if (_uiState.value == Loading) return

        _uiState.value = Loading

        getDeviceRegisterFormUseCase.execute(
            object: DisposableSingleObserver<DeviceRegisterForm>() {
                override fun onSuccess(t: DeviceRegisterForm) {
                    _uiState.value = Idle
                    // Only the country code and user details are copied in, so a phone number or
                    // code typed before the load finishes is kept.
                    deviceRegisterForm.countryCode = t.countryCode
                    deviceRegisterForm.userDetailsForm = t.userDetailsForm
                    _countryCode.value = t.countryCode
                }
                override fun onError(e: Throwable) {
                    onApiError(e, "DeviceRegisterViewModel:getDeviceRegisterFormUseCase")
                }
            },
            Unit
        )
    }

    fun onCountryCodeUpdated(code: String) {
        // A new country or number makes the running countdown meaningless, so it is reset and the
        // next submit sends a fresh SMS.
        if (code != deviceRegisterForm.countryCode) {
            deviceRegisterForm.countryCode = code
            _countryCode.value = code
            resetResendSmsTimer()
        }

        _uiAction.value = UIAction.UserInputFieldChange
    }

    fun onPhoneNumberUpdated(number: String) {
        if (number != deviceRegisterForm.phoneNumber) {
            deviceRegisterForm.phoneNumber = number
            resetResendSmsTimer()
        }
        _uiAction.value = UIAction.UserInputFieldChange
    }

    /**
     * Unlike the other setters, this one leaves the timer alone, since the code belongs to the SMS
     * already sent.
     */
    fun onTwoFactorCodeUpdated(code: String) {
        deviceRegisterForm.twoFactorCode = code
        _uiAction.value = UIAction.UserInputFieldChange
    }

    /**
     * Used when a code arrives without being typed, so verification starts straight away.
     */
    fun onRetrievedTwoFactorCode(code: String) {
        onTwoFactorCodeUpdated(code)
        verifyTwoFactor()
    }

    /**
     * For example, country code 46 and number 701234567 give "+46 701234567"; the number itself is
     * not reformatted.
     */
    fun getReadablePhoneNumber(): String =
        "+${deviceRegisterForm.countryCode} ${deviceRegisterForm.phoneNumber}"

    fun requestTwoFactorCode() {
        _uiAction.value = UIAction.RequestTwoFactorCode
    }

    // endregion

    // region Request Sms Code

    fun submitTwoFactorCodeRequest() {
        // Example: after an SMS the countdown reads 42000, below 60000, so submitting again only
        // reopens code entry. Once the countdown finishes or the number changes, it is back at
        // 60000 and a new SMS is requested.
        if (isTimerRunning()) {
            _navigateAction.value = NavigateAction.TwoFactorInput
        } else {
            requestSmsCode(
                deviceRegisterForm.countryCode,
                deviceRegisterForm.phoneNumber)
        }
    }

    private fun requestSmsCode(countryCode: String, phoneNumber: String) {

        if (_uiState.value == Loading) return

        _uiState.value = Loading

        requestSmsCodeUseCase.execute(
            object: DisposableCompletableObserver() {
                override fun onComplete() {
                    _navigateAction.value = NavigateAction.TwoFactorInput
                    _uiState.value = Idle
                    // The timer starts only after the server accepts the request, so a failed
                    // request leaves resending open.
                    startResendSmsTimer()
                }
                override fun onError(e: Throwable) {
                    onApiError(e, "DeviceRegisterViewModel:requestSmsCodeUseCase")
                }
            },
            RequestSmsCodeUseCase.Parameters(countryCode, phoneNumber)
        )
    }

    // endregion

    // region Verify Two Factor

    fun verifyTwoFactor() {

        // Sends the country, number and code as they stand in the form at call time.
        if (_uiState.value == Loading) return

        _uiState.value = Loading

        verifyTwoFactorUseCase.execute(
            object: DisposableSingleObserver<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    // The Gson result is re-parsed into org.json so handleTwoFactorResult can use
                    // the string helper. twoFactorCode is read from the form when the response
                    // arrives.
                    handleTwoFactorResult(JSONObject(t.toString()), twoFactorCode)
                    _uiState.value = Idle
                }
                override fun onError(e: Throwable) {
                    onApiError(e, "DeviceRegisterViewModel:verifyTwoFactorUseCase")
                }
            },
            VerifyTwoFactorUseCase.Parameters(
                deviceRegisterForm.countryCode,
                deviceRegisterForm.phoneNumber,
                deviceRegisterForm.twoFactorCode
            )
        )
    }

    /**
     * Any state whose required field is missing ends in onVerificationError instead of navigating.
     */
    private fun handleTwoFactorResult(response: JSONObject?, twoFactorCode: String) {

        if (response == null) { onVerificationError(); return }
        val data = VerificationResponse.from(response) ?: run { onVerificationError(); return }

        // The device id and push token are handled before the state switch, so they are stored
        // even if a branch then fails.
        response.string("device_id")?.let { Device.get().id = it }
        FirebaseHelper.submitCurrentToken()

        when (data.state) {

            VerificationResponse.VerificationState.VERIFICATION_REQUIRED -> {

                val phoneNumber = deviceRegisterForm.phoneNumber
                val countryCode = deviceRegisterForm.countryCode
                val ixsafenCredentials = data.ixsafenCredentials ?: run { onVerificationError(); return }

                _navigateAction.value = NavigateAction.VerificationRequired(
                    ixsafenCredentials.token,
                    ixsafenCredentials.applicantId,
                    twoFactorCode,
                    countryCode,
                    phoneNumber,
                )
                // The device recovery token is posted after the navigation value has been set.
                loginUtil.postTokenDeviceRecovery()
            }

            VerificationResponse.VerificationState.PASSWORD_REQUIRED -> {

                val phoneNumber = deviceRegisterForm.phoneNumber
                val countryCode = deviceRegisterForm.countryCode
                val screenResource = data.screenResource ?: run { onVerificationError(); return }

                _navigateAction.value = NavigateAction.PasswordRequired(
                    screenResource,
                    twoFactorCode,
                    countryCode,
                    phoneNumber,
                )
            }

            VerificationResponse.VerificationState.EXISTING -> {

                // Only an existing account gets a session directly here, and it needs both ids.
                val sessionId = data.sessionId ?: run { onVerificationError(); return }
                val deviceId = data.deviceId ?: run { onVerificationError(); return }

                setDeviceData(sessionId, deviceId)
            }

            VerificationResponse.VerificationState.NEW -> {

                // NEW relies on user details from loadDeviceRegisterForm; if that load never
                // succeeded, there is nothing to pass on.
                val userDetailsForm = deviceRegisterForm.userDetailsForm ?: run { onVerificationError(); return }

                _navigateAction.value = NavigateAction.NewUser(
                    userDetailsForm
                )
            }
        }
    }

    // endregion

    // region Register New Device

    fun registerDevice(userDetailsForm: UserDetailsForm?) {

        // The details are stored before the Loading check, so they are kept even when the call is
        // skipped. A null value shows the verification error.
        deviceRegisterForm.userDetailsForm = userDetailsForm ?: run { onVerificationError(); return }

        if (_uiState.value == Loading) return

        _uiState.value = Loading

        registerDeviceUseCase.execute(
            object: DisposableSingleObserver<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    // An absent key and a JSON null both become Kotlin null here.
                    val sessionId = t.get("sessionId")?.takeIf { !it.isJsonNull }?.asString
                    val deviceId = t.get("deviceId")?.takeIf { !it.isJsonNull }?.asString
                    AdjustTracker.trackEvent(AdjustTracker.Event.REGISTRATION)
                    // The registration event above is tracked on every successful response. The
                    // session and the Snowplow event happen only when both ids are present;
                    // otherwise the state just returns to Idle.
                    if (sessionId != null && deviceId != null) {
                        setDeviceData(sessionId, deviceId)
                        t.getAsJsonObject("snowplow_tracker")?.let { json ->
                            CustomStructuredEvent.from(json)?.let {
                                SnowplowTracker.get().track(it)
                            }
                        }
                    }
                    _uiState.value = Idle
                }

                override fun onError(e: Throwable) {
                    onApiError(e, "DeviceRegisterViewModel:registerDeviceUseCase")
                }
            },
            RegisterDeviceUseCase.Parameters(deviceRegisterForm)
        )
    }

    // endregion

    // region Helpers

    private fun setDeviceData(sessionId: String, deviceId: String) {
        // The session and device id are stored first, and the relaunch runs last, after them.
        Session.getInstance().set(sessionId)
        device.id = deviceId
        _uiState.value = Idle
        AppManager.get().relaunch(true)
    }

    /**
     * Shows a generic localized failure; the cause is only logged.
     */
    private fun onVerificationError() {
        RemoteLog.e(TAG, "Verification error")
        _uiState.value = UIState.Error(
            language.getString("error"),
            language.getString("login_failed_info")
        )
    }

    // endregion

    // region Sms Resend Timer

    fun isTimerRunning(): Boolean = _smsResendCountDown.value!! < initialCountDown

    /**
     * Cancels first so that no late tick overwrites the restored value.
     */
    private fun resetResendSmsTimer() {
        smsResendTimer.cancel()
        _smsResendCountDown.value = initialCountDown
    }

    private fun startResendSmsTimer() {
        resetResendSmsTimer()
        smsResendTimer.start()
    }

    /**
     * Each tick lowers the observable countdown, which the view can show as remaining time.
     */
    private fun onResendSmsTimerTick(millisUntilFinished: Long) {
        _smsResendCountDown.value = millisUntilFinished
    }

    /**
     * On finish the value returns to 60000, which makes isTimerRunning false again.
     */
    private fun onResendSmsTimerFinished() {
        resetResendSmsTimer()
    }

    /**
     * Cancels the timer so it stops calling back into this view model after it is cleared.
     */
    override fun onCleared() {
        smsResendTimer.cancel()
        super.onCleared()
    }

    /**
     * Declared inner so its callbacks can reach the view model's private handlers.
     */
    inner class SmsResendTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 100) {
        override fun onFinish() = onResendSmsTimerFinished()
        override fun onTick(millisUntilFinished: Long) = onResendSmsTimerTick(millisUntilFinished)
    }

    // endregion

    companion object {
        private const val TAG = "DeviceRegisterViewModel"
    }
}
