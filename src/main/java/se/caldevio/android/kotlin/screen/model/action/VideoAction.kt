/*
 * Models a video action whose data picks a video source (YouTube by default, or a file URL). It
 * also holds an optional video id or URL, an aspect ratio, and optional trackers for start,
 * completion and stop.
 */
package se.caldevio.android.kotlin.screen.model.action

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class VideoAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Parameters = Parameters()
) : Action() {

    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "video"
        /**
         * 9.0 / 16.0 evaluates to 0.5625, the ratio Parameters uses when none is given.
         */
        const val DEFAULT_ASPECT_RATIO = 9.0 / 16.0
    }

    data class Parameters(
        val type: VideoType = VideoType.YOUTUBE,
        val videoId: String? = null,
        val url: String? = null,
        val aspectRatio: Double = DEFAULT_ASPECT_RATIO,
        val snowplowTrackers: Tracking? = null,
    ) {

        data class Tracking(
            val videoStartedTracker: CustomStructuredEvent? = null,
            val videoCompletedTracker: CustomStructuredEvent? = null,
            val videoStoppedTracker: CustomStructuredEvent? = null,
        )
    }

    enum class VideoType {
        /**
         * Gson reads and writes this constant as "youtube".
         */
        @SerializedName("youtube")
        YOUTUBE,

        @SerializedName("file_url")
        FILE_URL
    }
}
