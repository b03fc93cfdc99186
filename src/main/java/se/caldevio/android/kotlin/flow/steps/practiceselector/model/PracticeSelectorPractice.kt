/*
 * Represents one practice as deserialized with Gson. The JSON key health_centre_id maps to the
 * nullable healthCentreId, and the other fields use their own names.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.model

import com.google.gson.annotations.SerializedName

data class PracticeSelectorPractice(
        @SerializedName("health_centre_id")
        val healthCentreId: String?,
        val code: String,
        val name: String,
        val address: String,
        val city: String,
        val coordinates: PracticeSelectorCoordinates
)
