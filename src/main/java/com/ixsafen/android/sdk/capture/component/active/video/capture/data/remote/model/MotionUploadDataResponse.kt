/*
 * JSON model for the data object of a motion upload response; its only field is the insertion
 * time, read from a date string.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.data.remote.model

import com.ixsafen.api.client.serializers.DateAsStringSerializer
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class MotionUploadDataResponse(
        @SerialName("inserted_at")
        @Serializable(with = DateAsStringSerializer::class)
        val insertedAt: Date)
