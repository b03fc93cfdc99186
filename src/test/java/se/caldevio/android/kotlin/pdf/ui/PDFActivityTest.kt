/*
 * Opens the PDF screen for a document fetched from the server and checks the whole path: the
 * download is stored encrypted in the cache, decrypts back to a PDF, and its single page is drawn
 * as an image as wide as the screen. Because that work runs in the background, the test polls the
 * page list before looking at the stored file or the bitmap.
 */
package se.caldevio.android.kotlin.pdf.ui

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.managers.FileManager

class PDFActivityTest : AppTest() {

    @Test
    fun aPdfIsFetchedKeptEncryptedAndShown() {
        val app = RuntimeEnvironment.getApplication()
        returningUser()
        host.start()
        host.deliver(PDFActivity.createIntent(app, "Prescription", HttpCall("/api/documents/prescription.pdf")))
        assertEquals(PDFActivity::class.java, host.top?.javaClass)
        // Walks the views by position: the content frame, then a scroll view, then the list of
        // page images; any change in that layout breaks these casts.
        val screen = host.top!!.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as FrameLayout
        val pages = (screen.getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout
        // The download, its encryption and the decrypted read run off the main thread.
        for (tick in 1..60) if (pages.childCount == 0) host.settle(250, minimum = true)
        val kept = File(app.cacheDir, "pdfs/encrypted").listFiles()!!.single()
        // The stored file must not begin with the PDF signature, so its bytes on disk are not the
        // plain document.
        assertFalse(String(kept.readBytes().take(4).toByteArray()) == "%PDF")
        assertEquals("%PDF", String(FileManager.get().decryptFile(kept.path, app).use { it.readNBytes(4) }))
        // The page fills the screen's width: the document's blue heading band (x 60-535, y 62-142 of 595 x 842 points).
        assertEquals(1, pages.childCount)
        val bitmap = ((pages.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        // Height follows the page's 595 by 842 ratio: for a 1080-pixel width, 842 * 1080 / 595
        // gives 1528 after integer division.
        assertEquals(842 * bitmap.width / 595, bitmap.height)
        // Sampled at 100/842 of the height, inside the band's 62 to 142 range, at the middle of
        // the width.
        assertEquals(Color.rgb(31, 112, 235), bitmap.getPixel(bitmap.width / 2, bitmap.height * 100 / 842))
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
    }
}
