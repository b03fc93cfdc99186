package se.caldevio.android.kotlin.pdf.ui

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
    fun aPdfIsFetchedAndKeptEncrypted() {
        val app = RuntimeEnvironment.getApplication()
        returningUser()
        host.start()
        host.deliver(PDFActivity.createIntent(app, "Prescription", HttpCall("/api/documents/prescription.pdf")))
        host.settle(1000, minimum = true)
        assertEquals(PDFActivity::class.java, host.top?.javaClass)
        val kept = File(app.cacheDir, "pdfs/encrypted").listFiles()!!.single()
        assertFalse(String(kept.readBytes().take(4).toByteArray()) == "%PDF")
        assertEquals("%PDF", String(FileManager.get().decryptFile(kept.path, app).use { it.readNBytes(4) }))
    }
}
