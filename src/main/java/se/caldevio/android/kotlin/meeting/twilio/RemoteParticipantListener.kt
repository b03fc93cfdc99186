/*
 * Turns Twilio's remote participant callback interface into lambda handlers for three video
 * events: a track subscribed, a subscription failure, and a track unpublished. Each registration
 * method stores its lambda in a nullable field, and the matching Twilio override calls that lambda
 * only if one was stored. All other audio, data and video callbacks have empty bodies, so those
 * events are dropped here. The setListener extension creates the listener, runs the caller's
 * configuration block on it, and only then attaches it to the participant, so handlers belong
 * inside that block.
 */
package se.caldevio.android.kotlin.meeting.twilio

import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.TwilioException

class RemoteParticipantListener: RemoteParticipant.Listener {

    /**
     * Each handler field starts as null and holds at most one lambda, so registering again
     * replaces the earlier handler instead of adding a second one.
     */
    private var remoteVideoTrackListener: ((RemoteVideoTrack) -> Unit)? = null
    private var remoteParticipantException: ((RemoteParticipant, TwilioException) -> Unit)? = null
    private var remoteParticipantListener: ((RemoteParticipant) -> Unit)? = null

    /**
     * This has the same name as the Twilio callback but takes one lambda, so calling it registers
     * a handler and does not fire an event.
     */
    fun onVideoTrackSubscribed(remoteVideoTrackListener: (RemoteVideoTrack) -> Unit) {
        this.remoteVideoTrackListener = remoteVideoTrackListener
    }

    fun onVideoTrackSubscriptionFailed(remoteParticipantException: (RemoteParticipant, TwilioException) -> Unit) {
        this.remoteParticipantException = remoteParticipantException
    }

    fun onVideoTrackUnpublished(remoteParticipantListener: (RemoteParticipant) -> Unit) {
        this.remoteParticipantListener = remoteParticipantListener
    }

    /**
     * Only the track reaches the handler; the participant and publication are discarded, and the
     * event is silently ignored when no handler is registered.
     */
    override fun onVideoTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack,
    ) {
        remoteVideoTrackListener?.invoke(remoteVideoTrack)
    }

    /**
     * The handler gets the participant and exception but not the publication, so it cannot tell
     * which video track failed.
     */
    override fun onVideoTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        twilioException: TwilioException,
    ) {
        remoteParticipantException?.invoke(remoteParticipant, twilioException)
    }

    /**
     * Only the participant is forwarded, so a handler cannot tell which of that participant's
     * video tracks was unpublished.
     */
    override fun onVideoTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        remoteParticipantListener?.invoke(remoteParticipant)
    }

    /**
     * This and the remaining overrides exist only to satisfy the interface; their events have no
     * handler hook and do nothing.
     */
    override fun onAudioTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
    }

    override fun onAudioTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
    }

    override fun onAudioTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
    }

    override fun onAudioTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
    ) {
    }

    override fun onAudioTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        twilioException: TwilioException
    ) {
    }

    override fun onAudioTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
    }

    override fun onAudioTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
    ) {
    }

    override fun onDataTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
    ) {
    }

    override fun onDataTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
    ) {
    }

    override fun onDataTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        twilioException: TwilioException
    ) {
    }

    override fun onDataTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
    ) {
    }

    override fun onDataTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
    ) {
    }

    override fun onVideoTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
    }

    override fun onVideoTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
    }

    override fun onVideoTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
    }

    /**
     * Unsubscribing from a video track has no handler hook, so callers learn only of unpublishing
     * through this listener.
     */
    override fun onVideoTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
    ) {
    }
}

/**
 * Each call builds a new listener, and the block configures it before it is registered, so no
 * callback can arrive on a half-configured listener.
 */
fun RemoteParticipant.setListener(init: RemoteParticipantListener.() -> Unit) {
    val listener = RemoteParticipantListener()
    listener.init()
    // This resolves to the platform's setListener overload, because the argument is a Listener
    // rather than a lambda.
    this.setListener(listener)
}
