/*
 * Holds the text for the dialog shown when device login fails, which lets the user retry.
 */
package se.caldevio.android.kotlin.login.device.event

data class LoginDeviceErrorEvent(
    val title: String,
    val message: String,
    val buttonTitle: String
)
