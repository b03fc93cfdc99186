/*
 * JSON model of a motion media upload response: a uuid plus the nested data object holding its
 * insertion time.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class MotionUploadMediaResponse(
        val uuid: String,
        @SerialName("data")
        val dataResponse: MotionUploadDataResponse)
