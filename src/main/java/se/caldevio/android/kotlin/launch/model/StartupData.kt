/*
 * Holds startup state in mutable properties so each piece can be set separately; every field
 * starts as null except registrationNeeded, which starts as false.
 */
package se.caldevio.android.kotlin.launch.model

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.devicerecovery.model.DeviceRecoveryWaitingState
import se.caldevio.android.kotlin.login.model.LoginViewContent
import se.caldevio.android.kotlin.screen.model.RemoteImage

class StartupData(
    var clientTheme: ClientTheme? = null,
    var loginViewContent: LoginViewContent? = null,
    var startupMessage: StartupMessage? = null,
    var deviceRecoveryState: DeviceRecoveryWaitingState? = null,
    var topRightRemoteImage: RemoteImage? = null,
    var secondaryButtonScreenUrl: String? = null,
    var registrationNeeded: Boolean = false,
    var flexStartCall: FlexHttpCall? = null,
    var authorizedContent: AuthorizedContent? = null
) {

    /**
     * Resets only the message and display fields; theme, login content, registration flag, start
     * call and authorized content keep their values.
     */
    fun clear() {
        startupMessage = null
        deviceRecoveryState = null
        topRightRemoteImage = null
        secondaryButtonScreenUrl = null
    }
}
