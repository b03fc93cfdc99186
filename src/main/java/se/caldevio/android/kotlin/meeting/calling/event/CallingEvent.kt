package se.caldevio.android.kotlin.meeting.calling.event

/**
 * The calling screen's states, as CallingManager reports them to DoctorCallingActivity.
 */
class CallingEvent {
    enum class State {
        IDLE,
        LOADING,
        READY,
        ERROR,
        NO_SESSION,
        LOGGING_IN
    }
}
