/*
 * Holds a sign result read from JSON: success defaults to false when absent, and title and message
 * may be null. from returns null only for a null object.
 */
package se.caldevio.android.kotlin.flow.steps.sign

import org.json.JSONObject
import se.caldevio.android.kotlin.util.string

class SignResponse(val success: Boolean, val title: String?, val message: String?) {

    companion object {
        fun from(jsonObject: JSONObject?): SignResponse? {
            jsonObject ?: return null
            return SignResponse(
                jsonObject.optBoolean("success", false),
                jsonObject.string("title"),
                jsonObject.string("message")
            )
        }
    }
}
