package se.caldevio.android.kotlin.meeting.calling.model

/**
 * A booked meeting as GET /api/view/meeting/booked/{id} returns it (snake_case keys).
 */
data class MeetingInfo(
    val doctor: Doctor?,
    val callerTitle: String?,
    val callingTitle: String?,
    val callerSubtitle: String?
) {
    data class Doctor(
        val id: String?,
        val doctorImage: String?
    )
}
