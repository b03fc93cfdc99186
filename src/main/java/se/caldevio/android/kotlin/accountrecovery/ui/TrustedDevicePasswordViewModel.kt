/*
 * Runs the two recovery paths for a trusted device: password verification and the Ixsafen
 * credentials request. handleActionEvent sends VerifyPasswordAction and
 * TrustedDeviceRecoveryAction to private handlers and passes every other action to
 * ScreenViewModel. Each handler makes one AccountRecoveryAPI call. Its success callback writes
 * global Device state, and for passwords also Session state, before posting a UIAction. Its error
 * callback posts UIAction.Error instead. The screen learns each outcome only through uiAction.
 */
package se.caldevio.android.kotlin.accountrecovery.ui

import androidx.lifecycle.LiveData
import se.caldevio.android.kotlin.accountrecovery.api.AccountRecoveryAPI
import se.caldevio.android.kotlin.accountrecovery.model.ixsafen.IxsafenResponseBody
import se.caldevio.android.kotlin.accountrecovery.model.password.TrustedDeviceVerifyPasswordBody
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.login.Session
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.action.DeviceRecoveryAction
import se.caldevio.android.kotlin.screen.model.action.TrustedDeviceRecoveryAction
import se.caldevio.android.kotlin.screen.model.action.VerifyPasswordAction
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenViewModel
import se.caldevio.android.kotlin.util.Device
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.utils.SingleLiveEvent
import se.caldevio.android.kotlin.accountrecovery.model.ixsafen.TrustedDeviceIxsafenRequestBody

class TrustedDevicePasswordViewModel(private val api: AccountRecoveryAPI) :
    ScreenViewModel(FlexContext()) {

    /**
     * Only this class posts events; observers get the read-only uiAction view below.
     */
    private val _uiAction = SingleLiveEvent<UIAction>()
    val uiAction: LiveData<UIAction> get() = _uiAction

    /**
     * The two recovery actions are handled here and never reach super; every other action keeps
     * the base behaviour.
     */
    override fun handleActionEvent(actionEvent: ActionEvent) {
        val action: Action = actionEvent.action

        if (action is VerifyPasswordAction) {
            val inputId: String = action.data.passwordInputId
            val endpoint: String = action.data.verifyEndpoint
            val inputNames: List<String> = listOf(inputId)
            val payload = getInputsPayload(inputNames)
            // The cast needs the payload to hold a String under inputId, otherwise it throws
            // before any request is made.
            val password: String = payload?.get(inputId) as String

            handleTrustedPasswordVerification(password, endpoint)

        } else if (action is TrustedDeviceRecoveryAction) {
            handleTrustedIxsafenRecovery(action.data)

        } else {
            super.handleActionEvent(actionEvent)
        }
    }

    /**
     * On success the session id and device id are stored before Relaunch is posted, so both are in
     * place when an observer reacts to it.
     */
    private fun handleTrustedPasswordVerification(
        password: String,
        trustedDeviceVerifyPasswordEndpoint: String
    ) {
        val model = this
        val body = TrustedDeviceVerifyPasswordBody(password)
        api.handleVerifyPassword(
            trustedDeviceVerifyPasswordEndpoint,
            body,
            success = { response -> // success
                Session.getInstance().set(response.sessionId)
                Device.get().id = response.deviceId
                model._uiAction.value = UIAction.Relaunch
            },
            error = { error -> // error
                model._uiAction.value = UIAction.Error(error)
            }
        )
    }

    /**
     * Unlike the password path, this request proves the device through a signature from KeyUtil
     * rather than sending a password.
     */
    private fun handleTrustedIxsafenRecovery(data: DeviceRecoveryAction.Data) {
        val model = this
        val endpoints = data
        val credentialsEndpoint = endpoints.credentialsEndpoint
        val submitEndpoint = endpoints.submitEndpoint

        val time = System.currentTimeMillis()
        // Signs "<millis>:<current device id>:ixsafen-recovery". For example, time 1000 and id
        // "abc" give "1000:abc:ixsafen-recovery". The same time goes into the body next to the
        // signature. A null result from sign throws.
        val signature = KeyUtil().sign("$time:${Device.get().id}:ixsafen-recovery")
            ?: throw IllegalStateException("no key")

        val body = TrustedDeviceIxsafenRequestBody(signature, time)
        // The device id signed above is replaced by the one in the response. submitEndpoint is
        // copied onto the response because the screen launching Ixsafen reads it from there.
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
     * The three outcomes an observer must handle: restart after a verified password, open Ixsafen
     * with the returned credentials, or report an APIError.
     */
    sealed class UIAction {
        object Relaunch : UIAction()
        data class LaunchIxsafen(val body: IxsafenResponseBody) : UIAction()
        data class Error(val error: APIError) : UIAction()
    }
}
