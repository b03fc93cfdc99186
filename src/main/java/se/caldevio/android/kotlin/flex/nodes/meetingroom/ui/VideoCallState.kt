/*
 * Singleton states a video call moves through: idle, loading, in a call, completed, or failed.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

sealed class VideoCallState {
    data object Idle : VideoCallState()
    data object Loading : VideoCallState()
    data object DuringVideoCall : VideoCallState()
    data object Completed : VideoCallState()
    data object Error : VideoCallState()
}
