/*
 * Builds its whole layout in code: a scrolling column of page images on a light gray background,
 * with a centered progress bar and error text layered above it. onCreate starts one PdfManager
 * load. Its state events are observed on the main thread and toggle the progress bar, then either
 * render the pages or show the error. showPages and showError both clear the column first, so only
 * the latest outcome stays visible. The subscription lives in disposables until onDestroy.
 */
package se.caldevio.android.kotlin.pdf.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import java.io.InputStream
import se.caldevio.android.kotlin.activity.HeartBeatActivity
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.event.StateEvent

/**
 * Shows a PDF that the server serves at a call, page by page, under its title. PdfManager
 * downloads it and keeps it encrypted; the decrypted pages are only drawn.
 */
class PDFActivity : HeartBeatActivity() {

    private val disposables = CompositeDisposable()
    private lateinit var pages: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var errorText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(ARG_TITLE) ?: ""
        // Without a serializable HttpCall extra, the activity closes before any view is set. The
        // title has already been applied by then.
        val httpCall = intent.getSerializableExtra(ARG_HTTP_CALL) as? HttpCall ?: return finish()

        pages = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        progressBar = ProgressBar(this)
        errorText = TextView(this).apply {
            text = language.getString("generic_error")
            gravity = Gravity.CENTER
            visibility = TextView.GONE
        }
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.LTGRAY)
            addView(ScrollView(context).apply { addView(pages, MATCH_PARENT, WRAP_CONTENT) }, MATCH_PARENT, MATCH_PARENT)
            addView(progressBar, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            addView(errorText, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER))
        })

        // Views are touched in the handler, hence mainThread. LOADING shows the progress bar, and
        // every other state hides it.
        disposables.add(
            PdfManager(this, httpCall).loadPdf()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    progressBar.visibility = if (state.state == StateEvent.State.LOADING) ProgressBar.VISIBLE else ProgressBar.GONE
                    when (state.state) {
                        // A SUCCESS event that carries no stream is treated as an error.
                        StateEvent.State.SUCCESS -> state.stream?.let { showPages(it) } ?: showError()
                        StateEvent.State.ERROR -> showError()
                        else -> Unit
                    }
                }
        )
    }

    override fun onDestroy() {
        // Disposing keeps late load events from reaching the views of a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * PdfRenderer needs a seekable file, so the decrypted stream goes to a private cache file that
     * is removed as soon as it is open.
     */
    private fun showPages(stream: InputStream) {
        val file = File.createTempFile("pdf", null, cacheDir)
        try {
            stream.use { input -> file.outputStream().use { input.copyTo(it) } }
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            // Deleting here only removes the file's name, and the open descriptor still reads the
            // data. The finally block deletes again for failures that happen before this line.
            file.delete()
            (try { PdfRenderer(descriptor) } catch (e: Exception) { descriptor.close(); throw e }).use { renderer ->
                val width = resources.displayMetrics.widthPixels
                // Drops pages left by an earlier SUCCESS event, so a second document replaces the
                // first instead of being appended to it.
                pages.removeAllViews()
                for (index in 0 until renderer.pageCount) {
                    // Pages are opened and closed one at a time, since PdfRenderer allows only one
                    // open page.
                    renderer.openPage(index).use { page ->
                        val height = width * page.height / page.width
                        // The height keeps the page's aspect ratio at screen width. For example, a
                        // 595×842 page on a 1080 px screen gives 1080*842/595 = 1528 px, using
                        // integer division.
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        // Pages without their own background would render transparent and let the
                        // gray layout show through, so the bitmap starts white.
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        pages.addView(ImageView(this).apply {
                            setImageBitmap(bitmap)
                            adjustViewBounds = true
                        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = PAGE_GAP })
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while copying, opening or rendering is logged and shown as the error
            // text instead of crashing the activity.
            RemoteLog.w(TAG, "Could not show the PDF: ${e.message}")
            showError()
        } finally {
            file.delete()
        }
    }

    private fun showError() {
        pages.removeAllViews()
        errorText.visibility = TextView.VISIBLE
    }

    companion object {
        private const val TAG = "PDFActivity"
        private const val ARG_TITLE = "title"
        private const val ARG_HTTP_CALL = "http_call"
        /**
         * Used directly as bottomMargin, so the value is in pixels, not dp.
         */
        private const val PAGE_GAP = 8

        /**
         * Both extras are set here. onCreate finishes at once when the HttpCall is absent.
         */
        fun createIntent(context: Context, title: String, httpCall: HttpCall): Intent =
            Intent(context, PDFActivity::class.java)
                .putExtra(ARG_TITLE, title)
                .putExtra(ARG_HTTP_CALL, httpCall)
    }
}
