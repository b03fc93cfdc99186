/*
 * Registers itself as the player's listener when built; state callbacks set the playing flag that
 * the play/pause button reads, and the duration callback stores the total that each current-second
 * callback writes into the time label.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * Stand-in for the custom-ui artifact's player controls, which no registry serves. It builds a
 * plain control bar (play/pause, elapsed time of the total, fullscreen) that drives the given
 * player and follows its state; the caller puts [rootView] over the player with
 * YouTubePlayerView.setCustomPlayerUi.
 */
class DefaultPlayerUiController(
    youTubePlayerView: YouTubePlayerView,
    private val youTubePlayer: YouTubePlayer
) : AbstractYouTubePlayerListener() {

    private val context = youTubePlayerView.context
    private var playing = false
    private var duration = 0f

    private val playPauseButton = Button(context).apply {
        text = PLAY
        setOnClickListener { if (playing) youTubePlayer.pause() else youTubePlayer.play() }
    }

    private val timeView = TextView(context).apply {
        text = format(0f)
        setPadding(16, 0, 16, 0)
    }

    private val fullscreenButton = Button(context).apply {
        text = FULLSCREEN
        setOnClickListener { youTubePlayer.toggleFullscreen() }
    }

    /**
     * Unlike the library's own controller, this bar has no seek bar and never fades out, so it
     * stays over the player until the caller removes it.
     */
    val rootView: View = FrameLayout(context).apply {
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(0x99000000.toInt())
                timeView.setTextColor(0xFFFFFFFF.toInt())
                addView(playPauseButton)
                addView(timeView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(fullscreenButton)
            },
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )
    }

    init {
        youTubePlayer.addListener(this)
    }

    fun showFullscreenButton(show: Boolean): DefaultPlayerUiController {
        fullscreenButton.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        playing = state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.BUFFERING
        playPauseButton.text = if (playing) PAUSE else PLAY
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        this.duration = duration
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        timeView.text = "${format(second)} / ${format(duration)}"
    }

    private fun format(seconds: Float): String {
        val total = seconds.toInt()
        return "%d:%02d".format(total / 60, total % 60)
    }

    private companion object {
        const val PLAY = "Play"
        const val PAUSE = "Pause"
        const val FULLSCREEN = "Fullscreen"
    }
}
