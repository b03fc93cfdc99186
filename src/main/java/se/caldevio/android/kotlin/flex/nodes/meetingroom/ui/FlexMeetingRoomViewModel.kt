package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

/**
 * Private to this file, so it cannot clash with other TAGs.
 */
private const val TAG = "FlexMeetingRoomViewModel"
