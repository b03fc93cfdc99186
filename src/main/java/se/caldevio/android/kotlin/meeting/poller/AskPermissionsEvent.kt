package se.caldevio.android.kotlin.meeting.poller

/**
 * This event comes from the MeetingPoller when an upcoming meeting needs video and audio permissions
 */
class AskPermissionsEvent
