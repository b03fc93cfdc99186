/*
 * Gson response body whose "action" JSON field is deserialized into an Action.
 */
package se.caldevio.android.kotlin.screen

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.screen.model.action.Action

data class SubmitInputsResponse(
    @SerializedName("action") val action: Action
)
