package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

/**
 * Preferences key holding the id of the meeting whose photo upload is in progress.
 */
const val MEETING_FRAGMENT_DURING_PHOTO_UPLOAD_FOR_MEETING = "MEETING_FRAGMENT_DURING_PHOTO_UPLOAD_FOR_MEETING_"
