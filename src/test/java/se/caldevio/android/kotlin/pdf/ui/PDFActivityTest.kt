package se.caldevio.android.kotlin.pdf.ui

import android.widget.ImageView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        host.settle(1000, minimum = true)
        assertEquals(PDFActivity::class.java, host.top?.javaClass)
        val kept = File(app.cacheDir, "pdfs/encrypted").listFiles()!!.single()
        assertFalse(String(kept.readBytes().take(4).toByteArray()) == "%PDF")
        assertEquals("%PDF", String(FileManager.get().decryptFile(kept.path, app).use { it.readNBytes(4) }))
        assertTrue(host.texts().toString(), "Something went wrong. Please try again." !in host.texts())
        assertTrue(host.top!!.window.decorView.let(::imageViews) > 0)
    }

    private fun imageViews(root: android.view.View): Int = when (root) {
        is ImageView -> if (root.drawable != null) 1 else 0
        is android.view.ViewGroup -> (0 until root.childCount).sumOf { imageViews(root.getChildAt(it)) }
        else -> 0
    }
}
