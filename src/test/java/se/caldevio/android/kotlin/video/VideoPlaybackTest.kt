package se.caldevio.android.kotlin.video

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.backend.Backend.Answer

class VideoPlaybackTest : AppTest() {

    /** The screen of films, as the stand-in's screens serve it. */
    private fun filmsScreen() {
        val screen = JsonParser.parseString(File(System.getProperty("backend.data"), "screens/videos.json").readText())
        backend.route("GET /api/view/screen/videos") { Answer.ok(screen) }
        returningUser()
        host.start()
        // The screen a view action (caldevio://view/api/view/screen/videos) opens.
        host.deliver(ScreenActivity.intent(RuntimeEnvironment.getApplication(), "/api/view/screen/videos"))
    }

    @Test
    fun aFilmOfTheScreenPlaysToItsEnd() {
        filmsScreen()
        host.step("tap:Welcome film")
        host.step("wait:3")
        assertEquals(VideoPlayerActivity::class.java, host.top?.javaClass)
        val player = host.top!!.findViewById<PlayerView>(R.id.playerView).player!!
        assertEquals(Player.STATE_ENDED, player.playbackState)
    }

    @Test
    fun aYoutubeFilmOpensInItsPlayer() {
        filmsScreen()
        host.step("tap:Your video visit")
        host.show("youtube")
        assertEquals(VideoYoutubeActivity::class.java, host.top?.javaClass)
    }
}
