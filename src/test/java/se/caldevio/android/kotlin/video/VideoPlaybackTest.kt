package se.caldevio.android.kotlin.video

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import se.caldevio.android.AppTest
import se.caldevio.android.R

class VideoPlaybackTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    // The films screen's video actions (stubs/backend/data/screens/videos.json) open these, as ActionableImpl does.

    @Test
    fun aFilmFromTheStandInPlaysToItsEnd() {
        returningUser()
        host.start()
        host.deliver(VideoPlayerActivity.intent(app, VideoPlayerActivity.Args("https://cdn.clinic-main.example/media/welcome.wav", null)))
        host.step("wait:3")
        assertEquals(VideoPlayerActivity::class.java, host.top?.javaClass)
        val player = host.top!!.findViewById<PlayerView>(R.id.playerView).player!!
        assertEquals(Player.STATE_ENDED, player.playbackState)
    }

    @Test
    fun aYoutubeFilmOpensInItsPlayerView() {
        returningUser()
        host.start()
        host.deliver(VideoYoutubeActivity.intent(app, VideoYoutubeActivity.Args("M7lc1UVf-VE", null)))
        assertEquals(VideoYoutubeActivity::class.java, host.top?.javaClass)
    }
}
