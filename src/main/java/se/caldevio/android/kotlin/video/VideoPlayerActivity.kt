/*
 * Plays one video URL with ExoPlayer and reports start, stop and completion events to Snowplow.
 * Callers build the launch Intent through the companion's intent, which stores Args as a JSON
 * string extra, and the activity decodes it lazily on first access. onCreate builds the player,
 * binds it to the view, starts playback and registers the activity as listener. Play-state changes
 * then arrive in onIsPlayingChanged, which toggles the system bars and sends the events, and
 * onDestroy stops and releases the player.
 */
package se.caldevio.android.kotlin.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import se.caldevio.android.databinding.ActivityVideoPlayerBinding
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.screen.model.action.VideoAction
import se.caldevio.android.kotlin.tracker.SnowplowTracker

class VideoPlayerActivity : BaseActivity(), Player.Listener {

    data class Args(
        val url: String,
        val tracking: VideoAction.Parameters.Tracking?
    ) {
        companion object {
            /**
             * Reads the JSON string written by intent and decodes it with the shared Gson
             * instance.
             */
            fun fromArgs(arguments: Bundle?): Args =
                GsonInstance.default.fromJson(
                    arguments?.getString(VIEW_PARAMS, ""),
                    Args::class.java
                )
        }
    }

    companion object {
        private const val VIEW_PARAMS = "VIEW_PARAMS"
        fun intent(context: Context, viewParams: Args): Intent {
            return Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra(VIEW_PARAMS, GsonInstance.default.toJson(viewParams))
            }
        }
    }

    private val args: Args by lazy {
        Args.fromArgs(intent.extras)
    }

    /**
     * Limits the started event to one per activity instance, so resuming after a pause sends no
     * second start.
     */
    private var firstPlayTracked = false

    private lateinit var binding: ActivityVideoPlayerBinding
    private lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        player = ExoPlayer.Builder(this).build()
        binding.playerView.player = player

        val mediaItem = MediaItem.fromUri(args.url)
        player.setMediaItem(mediaItem)
        player.prepare()
        player.play()

        player.addListener(this)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)

        // Without tracking parameters the method returns here, so the system bars are neither
        // hidden nor shown either.
        val tracking = args.tracking ?: return
        // ExoPlayer reports milliseconds, so 12500 becomes 12.5 seconds.
        val currentTimeSeconds = player.currentPosition.toDouble() / 1000

        if (isPlaying) {
            hideSystemBars()

            if (!firstPlayTracked) {
                tracking.videoStartedTracker?.withValue(currentTimeSeconds)?.let {
                    SnowplowTracker.get().track(it)
                }
                firstPlayTracked = true
            }
        } else {
            // Reaching the end reports completed, a buffering stall reports nothing, and any other
            // stop, such as a pause, reports stopped.
            when {
                player.playbackState == Player.STATE_ENDED -> {
                    showSystemBars()
                    tracking.videoCompletedTracker?.withValue(currentTimeSeconds)?.let {
                        SnowplowTracker.get().track(it)
                    }
                }
                !isPlaying && player.playbackState != Player.STATE_BUFFERING -> {
                    tracking.videoStoppedTracker?.withValue(currentTimeSeconds)?.let {
                        SnowplowTracker.get().track(it)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees the player's resources, and the player must not be used after this.
        player.stop()
        player.release()
    }
}
