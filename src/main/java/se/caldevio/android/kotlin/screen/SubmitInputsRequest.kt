/*
 * Gson request body that sends input values, keyed by string, under "inputs_data".
 */
package se.caldevio.android.kotlin.screen

import com.google.gson.annotations.SerializedName

data class SubmitInputsRequest(
    @SerializedName("inputs_data") val inputsData: Map<String, Any>
)
