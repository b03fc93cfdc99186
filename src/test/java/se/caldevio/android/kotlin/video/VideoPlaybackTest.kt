/*
 * Checks video playback from two entries. One test opens VideoPlayerActivity directly on a media
 * URL that the backend's GET /media/ route serves, then waits for the player to reach STATE_ENDED.
 * The other starts the app with the films view link, opens a film in VideoYoutubeActivity, and
 * follows the video events the app sends to GET /i.
 */
package se.caldevio.android.kotlin.video

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.backend.Backend

class VideoPlaybackTest : AppTest() {

    /**
     * Read on each access: the application Robolectric set up for the test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    // The films screen's video actions (stubs/backend/data/screens/videos.json) open these, as ActionableImpl does.

    @Test
    fun aFilmFromTheStandInPlaysToItsEnd() {
        returningUser()
        host.start()
        host.deliver(VideoPlayerActivity.intent(app, VideoPlayerActivity.Args("https://cdn.clinic-main.example/media/welcome.wav", null)))
        host.step("wait:3")
        assertEquals(VideoPlayerActivity::class.java, host.top?.javaClass)
        // The view's player must be attached by now; !! fails the test otherwise.
        val player = host.top!!.findViewById<PlayerView>(R.id.playerView).player!!
        assertEquals(Player.STATE_ENDED, player.playbackState)
    }

    @Test
    fun theFilmsLinkOpensTheFilmsAtStartAndAYoutubeFilmPlaysWithItsTracking() {
        val events = CopyOnWriteArrayList<String>()
        lateinit var collect: Backend.Route
        // Keeps only events of category video, as action:label, then answers as the replaced route
        // would.
        collect = backend.route("GET /i") { call ->
            if (call.query["se_ca"] == "video") events.add("${call.query["se_ac"]}:${call.query["se_la"]}")
            collect.answer(call)
        }!!
        returningUser()
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse("caldevio://view/api/view/screen/videos")))
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Before your visit", "Your video visit")))
        host.step("tap:Your video visit")
        assertEquals(VideoYoutubeActivity::class.java, host.top?.javaClass)
        host.step("wait:4")
        // sorted() makes the check independent of the order in which calls reach the backend's
        // threads.
        assertEquals(listOf("completed:visit", "started:visit"), events.sorted())
        // Played again and left before its end: stopped.
        host.top!!.window.decorView.let { root -> ArrayList<View>().also { root.findViewsWithText(it, "Play", View.FIND_VIEWS_WITH_TEXT) } }
            .first().performClick()
        // Half a second of playback and then back, before the end, should add one more started and
        // one stopped event.
        host.settle(500, minimum = true)
        host.step("back")
        assertEquals(listOf("completed:visit", "started:visit", "started:visit", "stopped:visit"), events.sorted())
    }
}
