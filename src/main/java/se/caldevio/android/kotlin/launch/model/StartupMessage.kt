/*
 * Carries a startup title and message, built from JSON and parcelable so it can be passed between
 * Android components.
 */
package se.caldevio.android.kotlin.launch.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class StartupMessage(
        val title: String,
        val message: String
) : Parcelable {

    companion object {
        fun from(json: JSONObject): StartupMessage? {
            // Both keys are checked first because getString throws JSONException on a missing key,
            // so a JSON object lacking either key yields null instead.
            return if (json.has("title") && json.has("message")) {
                StartupMessage(json)
            } else {
                null
            }
        }
    }

    constructor(data: JSONObject) : this(
            title = data.getString("title"),
            message = data.getString("message")
    )
}
