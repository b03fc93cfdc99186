/*
 * Opens the full-screen image viewer over a returning user's main screen, checks that the image
 * reached its view, and checks that the close button leads back to MainActivity.
 */
package se.caldevio.android.kotlin.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import se.caldevio.android.AppTest
import se.caldevio.android.R

class ViewImageActivityTest : AppTest() {

    @Test
    fun anImageOpensFullScreenAndClosesWithItsButton() {
        returningUser()
        host.start()
        host.deliver(ViewImageActivity.intent(RuntimeEnvironment.getApplication(), "https://clinic-main.example/images/login-header.png"))
        // Waits at least 1000 so the image has time to load before its drawable is checked.
        host.settle(1000, minimum = true)
        assertEquals(ViewImageActivity::class.java, host.top?.javaClass)
        // A non-null drawable shows that the image from the URL was set on the view.
        assertNotNull(host.top!!.findViewById<android.widget.ImageView>(R.id.photoView).drawable)
        host.step("tap:closeButton")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }
}
