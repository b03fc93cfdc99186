/*
 * Groups the URL strings for each video meeting action.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models

data class MeetingVideoEndpoints(
    val getUpcoming: String,
    val getOnGoing: String,
    val decline: String,
    val getVideoToken: String,
    val reportConnection: String,
    val trackTimelineEvent: String,
    val hangup: String
) {
    companion object {
        /**
         * Sets every field to an empty string, giving a non-null instance where no endpoints are
         * supplied.
         */
        val none = MeetingVideoEndpoints("", "", "", "", "", "", "")
    }
}
