/*
 * Gson target for a response whose "completion_action" field is read into an Action.
 */
package se.caldevio.android.kotlin.screen

import com.google.gson.annotations.SerializedName

import se.caldevio.android.kotlin.screen.model.action.Action

data class FlexSubmitInputsResponse(
        @SerializedName("completion_action")
        val action: Action
)
