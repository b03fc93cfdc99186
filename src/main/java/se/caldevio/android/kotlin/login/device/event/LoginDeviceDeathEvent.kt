/*
 * Holds the title, message and button text for the dialog shown when device login dies.
 */
package se.caldevio.android.kotlin.login.device.event

data class LoginDeviceDeathEvent(
    val title: String,
    val message: String,
    val buttonTitle: String,
)
