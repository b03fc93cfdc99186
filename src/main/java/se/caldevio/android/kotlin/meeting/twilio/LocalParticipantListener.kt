/*
 * Adapts the Twilio LocalParticipant.Listener callbacks so a caller only has to supply a handler
 * for network quality changes. Every track publication callback, for success or failure, has an
 * empty body, so those events are dropped. A handler is stored through the lambda overload and
 * invoked each time the SDK reports a new quality level. Until one is registered, reports are
 * ignored.
 */
package se.caldevio.android.kotlin.meeting.twilio

import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalAudioTrackPublication
import com.twilio.video.LocalDataTrack
import com.twilio.video.LocalDataTrackPublication
import com.twilio.video.LocalParticipant
import com.twilio.video.LocalVideoTrack
import com.twilio.video.LocalVideoTrackPublication
import com.twilio.video.NetworkQualityLevel
import com.twilio.video.TwilioException

class LocalParticipantListener : LocalParticipant.Listener {

    /**
     * Holds at most one handler; null means quality reports are discarded.
     */
    private var networkQualityLevelListener: ((NetworkQualityLevel) -> Unit)? = null

    /**
     * Empty body: audio publication failures, like the data and video ones below, are not passed
     * on anywhere.
     */
    override fun onAudioTrackPublicationFailed(
        localParticipant: LocalParticipant,
        localAudioTrack: LocalAudioTrack,
        twilioException: TwilioException
    ) {
    }

    override fun onAudioTrackPublished(
        localParticipant: LocalParticipant,
        localAudioTrackPublication: LocalAudioTrackPublication
    ) {
    }

    override fun onDataTrackPublicationFailed(
        localParticipant: LocalParticipant,
        localDataTrack: LocalDataTrack,
        twilioException: TwilioException
    ) {
    }

    override fun onDataTrackPublished(
        localParticipant: LocalParticipant,
        localDataTrackPublication: LocalDataTrackPublication
    ) {
    }

    override fun onNetworkQualityLevelChanged(
        localParticipant: LocalParticipant,
        networkQualityLevel: NetworkQualityLevel
    ) {
        // The ?. call skips the report when no handler has been set yet.
        networkQualityLevelListener?.invoke(networkQualityLevel)
    }

    /**
     * This overload takes only a lambda and registers it as the handler, rather than reporting a
     * change; a later call replaces the earlier handler.
     */
    fun onNetworkQualityLevelChanged(networkQualityLevelListener: (NetworkQualityLevel) -> Unit) {
        this.networkQualityLevelListener = networkQualityLevelListener
    }

    override fun onVideoTrackPublicationFailed(
        localParticipant: LocalParticipant,
        localVideoTrack: LocalVideoTrack,
        twilioException: TwilioException
    ) {
    }

    override fun onVideoTrackPublished(
        localParticipant: LocalParticipant,
        localVideoTrackPublication: LocalVideoTrackPublication
    ) {
    }

}
