/*
 * Holds the url and session of a sign request read from JSON; from returns null for a null object
 * or when either value is missing.
 */
package se.caldevio.android.kotlin.flow.steps.sign

import org.json.JSONObject
import se.caldevio.android.kotlin.util.string

class SignRequest(val url: String, val session: String) {
    companion object {
        fun from(jsonObject: JSONObject?): SignRequest? {
            jsonObject ?: return null
            val url = jsonObject.string("url") ?: return null
            val session = jsonObject.string("session") ?: return null
            return SignRequest(url, session)
        }
    }
}
