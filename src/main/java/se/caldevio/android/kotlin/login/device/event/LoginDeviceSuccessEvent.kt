/*
 * Carries no data; its arrival alone signals that device login succeeded.
 */
package se.caldevio.android.kotlin.login.device.event

class LoginDeviceSuccessEvent
