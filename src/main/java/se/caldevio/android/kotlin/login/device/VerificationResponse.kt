/*
 * Turns a JSON reply into a VerificationResponse whose filled fields depend on its state. from
 * returns null, rather than a partial object, when the state is missing or unknown or when a field
 * that the state needs is missing.
 */
package se.caldevio.android.kotlin.login.device

import org.json.JSONObject
import se.caldevio.android.kotlin.util.string

data class VerificationResponse(
    val state: VerificationState,
    val sessionId: String? = null,
    val deviceId: String? = null,
    val screenResource: String? = null,
    val ixsafenCredentials: IxsafenCredentials? = null
) {

    enum class VerificationState {
        NEW,
        EXISTING,
        VERIFICATION_REQUIRED,
        PASSWORD_REQUIRED
    }

    companion object {

        /**
         * Each state needs its own keys, and any one that is missing makes the whole result null.
         * For example, {"state":"EXISTING","session_id":"a"} without "device_id" returns null.
         */
        fun from(json: JSONObject): VerificationResponse? {

            val stateString = json.string("state") ?: return null

            val state = try {
                // valueOf matches constant names exactly, so "new" or "Existing" throws
                // IllegalArgumentException, which the catch turns into null.
                VerificationState.valueOf(stateString)
            } catch (exception: Exception) {
                return null
            }

            return when(state) {
                VerificationState.NEW -> VerificationResponse(state)
                VerificationState.EXISTING -> {
                    val sessionId = json.string("session_id") ?: return null
                    val deviceId = json.string("device_id") ?: return null
                    VerificationResponse(state, sessionId = sessionId, deviceId = deviceId)
                }
                VerificationState.VERIFICATION_REQUIRED -> {
                    // Both credentials are read from the nested "ixsafen" object, while device_id
                    // sits at the top level. A missing "ixsafen" object gives null.
                    val sdkToken = json.optJSONObject("ixsafen")?.string("sdk_token") ?: return null
                    val applicantId = json.optJSONObject("ixsafen")?.string("applicant_id") ?: return null
                    val deviceId = json.string("device_id") ?: return null
                    VerificationResponse(state, deviceId = deviceId, ixsafenCredentials = IxsafenCredentials(sdkToken, applicantId) )
                }
                VerificationState.PASSWORD_REQUIRED -> {
                    val screenResource = json.string("enter_password_screen_resource") ?: return null
                    VerificationResponse(state, screenResource = screenResource)
                }
            }
        }
    }
}
