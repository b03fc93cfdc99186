/*
 * Shows a YouTube video in an embedded IFrame player and reports start, stop and completion events
 * to Snowplow. The launch Intent carries Args as a JSON extra under a file-level key, and the
 * activity decodes it lazily on first access. onCreate ties the player view to the activity
 * lifecycle and initializes it with a listener. Once the player is ready, the listener installs a
 * custom UI and loads the video. Playback callbacks update currentSecond and prevState, which the
 * state handler and onDestroy read to choose which event to send and with what position.
 */
package se.caldevio.android.kotlin.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import se.caldevio.android.databinding.ActivityVideoYoutubeBinding
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.screen.model.action.VideoAction
import se.caldevio.android.kotlin.tracker.SnowplowTracker

/**
 * Shared by intent and Args.fromArgs, so the extra is written and read under the same name.
 */
private const val VIEW_PARAMS = "VIEW_PARAMS"

class VideoYoutubeActivity : BaseActivity() {

    data class Args(
        val youtubeId: String,
        val tracking: VideoAction.Parameters.Tracking?
    ) {
        companion object {
            fun fromArgs(arguments: Bundle?): Args =
                Gson().fromJson(
                    arguments?.getString(VIEW_PARAMS, ""),
                    Args::class.java
                )
        }
    }

    companion object {
        fun intent(context: Context, viewParams: Args): Intent {
            return Intent(context, VideoYoutubeActivity::class.java).apply {
                putExtra(VIEW_PARAMS, Gson().toJson(viewParams))
            }
        }
    }

    private val args: Args by lazy {
        Args.fromArgs(intent.extras)
    }

    private lateinit var binding: ActivityVideoYoutubeBinding
    /**
     * Last position reported by the player, in seconds, and every tracked event carries this
     * value.
     */
    var currentSecond: Double = 0.0
    var firstPlayTracked: Boolean = false
    /**
     * Last state seen in onStateChange, and null until the player reports its first state.
     */
    var prevState: PlayerConstants.PlayerState? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoYoutubeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Lets the player view follow the activity's lifecycle events.
        lifecycle.addObserver(binding.youTubePlayerView)
        initYouTubePlayerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ending or pausing has already sent completed or stopped, so only leaving from any other
        // state sends stopped here. That includes a null prevState, when no state was ever
        // reported.
        if (prevState != PlayerConstants.PlayerState.ENDED &&
            prevState != PlayerConstants.PlayerState.PAUSED
        ) {
            args.tracking?.videoStoppedTracker?.withValue(currentSecond)?.let {
                SnowplowTracker.get().track(it)
            }
        }
    }

    private fun initYouTubePlayerView() {
        val listener = object : AbstractYouTubePlayerListener() {

            override fun onReady(youTubePlayer: YouTubePlayer) {
                DefaultPlayerUiController(binding.youTubePlayerView, youTubePlayer).apply {
                    showFullscreenButton(false)
                }.also {
                    binding.youTubePlayerView.setCustomPlayerUi(it.rootView)
                }
                // The library helper starts the video when the lifecycle is resumed and only cues
                // it otherwise, beginning at 0 seconds.
                youTubePlayer.loadOrCueVideo(
                    lifecycle,
                    args.youtubeId,
                    0f
                )
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                super.onCurrentSecond(youTubePlayer, second)
                currentSecond = second.toDouble()
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState
            ) {
                super.onStateChange(youTubePlayer, state)
                when (state) {
                    PlayerConstants.PlayerState.PLAYING -> {
                        args.tracking?.videoStartedTracker?.let { tracker ->
                            if (!(firstPlayTracked && prevState == PlayerConstants.PlayerState.BUFFERING)) {
                                tracker.withValue(currentSecond).let {
                                    SnowplowTracker.get().track(it)
                                }
                                firstPlayTracked = true
                            }
                        }
                    }
                    PlayerConstants.PlayerState.PAUSED -> {
                        args.tracking?.videoStoppedTracker?.withValue(currentSecond)?.let {
                            SnowplowTracker.get().track(it)
                        }
                    }
                    PlayerConstants.PlayerState.ENDED -> {
                        args.tracking?.videoCompletedTracker?.withValue(currentSecond)?.let {
                            SnowplowTracker.get().track(it)
                        }
                    }
                    else -> { } // no op
                }
                // Set after the when block, so the checks above compare against the state before
                // this one.
                prevState = state
            }
        }

        val options = IFramePlayerOptions.Builder()
            .controls(0) // disable default controls; using custom controls
            .fullscreen(1) // enable full screen button
            .build()

        binding.youTubePlayerView.initialize(listener, options)
    }
}
