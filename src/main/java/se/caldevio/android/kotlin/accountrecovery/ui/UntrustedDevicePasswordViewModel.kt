/*
 * Runs the recovery paths for a device that is not yet trusted. Each request identifies the user
 * by the phone number, country code and auth code in deviceRegister. Password verification signs a
 * timestamp together with the auth code, while the Ixsafen request sends the device public key.
 * Success callbacks update global Device state, and for passwords also Session state, then post a
 * UIAction that the fragment observes. handleActionEvent ignores every action until deviceRegister
 * has been set.
 */
package se.caldevio.android.kotlin.accountrecovery.ui

import androidx.lifecycle.LiveData
import se.caldevio.android.kotlin.accountrecovery.api.AccountRecoveryAPI
import se.caldevio.android.kotlin.accountrecovery.model.ixsafen.IxsafenResponseBody
import se.caldevio.android.kotlin.accountrecovery.model.ixsafen.UntrustedDeviceIxsafenRequestBody
import se.caldevio.android.kotlin.accountrecovery.model.password.DeviceBody
import se.caldevio.android.kotlin.accountrecovery.model.password.UntrustedDeviceVerifyPasswordBody
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.devicerecovery.DeviceRegister
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.action.DeviceRecoveryAction
import se.caldevio.android.kotlin.screen.model.action.UntrustedDeviceRecoveryAction
import se.caldevio.android.kotlin.screen.model.action.VerifyPasswordAction
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenViewModel
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.utils.SingleLiveEvent

class UntrustedDevicePasswordViewModel(private val api: AccountRecoveryAPI) :
    ScreenViewModel(FlexContext()) {

    /**
     * Set by the fragment from its arguments; while it is null, handleActionEvent returns at once.
     */
    internal var deviceRegister: DeviceRegister? = null

    private val _uiAction = SingleLiveEvent<UIAction>()
    val uiAction: LiveData<UIAction> get() = _uiAction

    override fun handleActionEvent(actionEvent: ActionEvent) {
        // This return also skips super, so even actions the base class would handle are dropped
        // until deviceRegister is set.
        val deviceRegister = this.deviceRegister ?: return
        val action = actionEvent.action

        if (action is VerifyPasswordAction) {
            val inputId: String = action.data.passwordInputId
            val endpoint: String = action.data.verifyEndpoint
            val inputNames = listOf(inputId)
            val payload = getInputsPayload(inputNames)
            // The cast throws unless the payload holds a String under inputId.
            val password: String = payload?.get(inputId) as String

            handleUntrustedPasswordVerification(password, endpoint, deviceRegister)

        } else if (action is UntrustedDeviceRecoveryAction) {
            handleUntrustedIxsafenRecovery(action.data, deviceRegister)

        } else {
            super.handleActionEvent(actionEvent)
        }
    }

    private fun handleUntrustedPasswordVerification(
        password: String,
        untrustedDeviceVerifyPasswordEndpoint: String,
        deviceRegister: DeviceRegister
    ) {
        val model = this
        val phoneNumber = deviceRegister.phoneNumber
        val countryCode = deviceRegister.countryCode
        val authCode = deviceRegister.authCode

        val time = System.currentTimeMillis()
        // For example, time 1000 and authCode "123" give the signed text
        // "1000:123:recover-device-password". The same time goes into DeviceBody next to the
        // signature. A null result from sign throws before any request is made.
        val signature = KeyUtil().sign("$time:$authCode:recover-device-password")
            ?: throw IllegalStateException("no key")

        val device = DeviceBody(time, signature)

        val body = UntrustedDeviceVerifyPasswordBody(
            phoneNumber = phoneNumber,
            countryCode = countryCode,
            code = authCode,
            password = password,
            device = device
        )

        // The session id and device id from the response are stored before Relaunch is posted, as
        // in the trusted-device flow.
        api.handleVerifyPassword(
            untrustedDeviceVerifyPasswordEndpoint,
            body,
            success = { response ->
                Session.getInstance().set(response.sessionId)
                Device.get().id = response.deviceId
                model._uiAction.value = UIAction.Relaunch
            },
            error = { error ->
                model._uiAction.value = UIAction.Error(error)
            }
        )
    }

    private fun handleUntrustedIxsafenRecovery(data: DeviceRecoveryAction.Data, deviceRegister: DeviceRegister) {
        val model = this
        val endpoints = data
        val credentialsEndpoint = endpoints.credentialsEndpoint
        val submitEndpoint = endpoints.submitEndpoint
        val phoneNumber = deviceRegister.phoneNumber
        val countryCode = deviceRegister.countryCode
        val authCode = deviceRegister.authCode
        // This path sends the public key instead of a signature; a null key throws before the
        // request.
        val publicKey = KeyUtil().base64PublicKey() ?: throw IllegalStateException("no pub key")
        val body = UntrustedDeviceIxsafenRequestBody(
            phoneNumber = phoneNumber,
            countryCode = countryCode,
            code = authCode,
            pubKey = publicKey
        )
        // The device id from the response replaces the current one. submitEndpoint is copied onto
        // the response because the fragment forwards it to DeviceRecoveryActivity.
        api.requestIxsafenCredentials(
            credentialsEndpoint,
            body,
            success = { response ->
                Device.get().id = response.deviceId
                response.submitEndpoint = submitEndpoint
                model._uiAction.value = UIAction.LaunchIxsafen(response)
            },
            error = { error ->
                model._uiAction.value = UIAction.Error(error)
            }
        )
    }

    /**
     * The fragment's when handles each of these three cases: Relaunch, LaunchIxsafen and Error.
     */
    sealed class UIAction {
        object Relaunch : UIAction()
        data class LaunchIxsafen(val body: IxsafenResponseBody) : UIAction()
        data class Error(val error: APIError) : UIAction()
    }
}
