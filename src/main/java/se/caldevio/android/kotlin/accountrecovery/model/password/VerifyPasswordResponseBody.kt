/*
 * Response pairing a session id with a device id.
 */
package se.caldevio.android.kotlin.accountrecovery.model.password

data class VerifyPasswordResponseBody(val sessionId: String, val deviceId: String)
