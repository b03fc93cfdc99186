/*
 * Checks that the theme set at start fills the shared primary colour and sets the colour of the
 * login header's text.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import se.caldevio.android.AppTest

class AppThemeTest : AppTest() {

    /**
     * Searches depth first from a view for the first TextView whose text equals the given string
     * exactly, and returns null when none matches, so the caller's !! fails the test.
     */
    private fun textView(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theStartsClientThemeColoursTheLoginScreen() {
        host.start()
        // ColorReference.primary is read as shared state, so host.start must run first.
        assertEquals(0xFF1F6FEB.toInt(), ColorReference.primary)
        val header = textView(host.top!!.window.decorView, "See a doctor today")!!
        assertEquals(0xFF002845.toInt(), header.currentTextColor)
    }
}
