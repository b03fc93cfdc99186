/*
 * Builds a LocalParticipantListener, runs the caller's configuration block on it, then attaches it
 * to this participant.
 */
@file:JvmName("LocalParticipantListenerKt")

package se.caldevio.android.kotlin.meeting.twilio

import com.twilio.video.LocalParticipant

fun LocalParticipant.setListener(init: LocalParticipantListener.() -> Unit) {
    val participantListener = LocalParticipantListener()

    participantListener.init()

    setListener(participantListener)
}
