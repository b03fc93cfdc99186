/*
 * Shows one image full screen, loaded either from a web URL string or from a local Uri that may be
 * encrypted, as chosen by the intent extras that the companion's intent builders write. onCreate
 * tries the URL extra first, then the URI extra, and logs and finishes the activity when neither
 * is present. Both load paths pass width 0 and the display height in pixels. Both then set up a
 * round close button placed below the status bar, before the system bars are hidden.
 */
package se.caldevio.android.kotlin.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import se.caldevio.android.databinding.ActivityViewImageBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

class ViewImageActivity : BaseActivity() {

    private lateinit var binding: ActivityViewImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The URL extra takes priority when both are present. The URI branch runs only when there
        // is no URL string, and the run block only when the URI lookup is also null.
        intent.extras?.getString(ARG_URL)?.let {
            initViews(it)
            hideSystemBars()
        } ?: intent.extras?.get(ARG_URI)?.let {
            // The cast throws if the value under ARG_URI is not a Uri. The companion builder
            // always stores a Uri there.
            it as Uri
            // A missing flag reads as false, so the image is then treated as unencrypted.
            initViews(it, intent.extras?.getBoolean(ARG_IS_ENCRYPTED) ?: false)
            hideSystemBars()
        } ?: run {
            RemoteLog.e("ViewImageActivity", "Missing URL/URI for image, closing")
            finish()
        }
    }

    /**
     * Set image from web and init views
     */
    private fun initViews(imageUrl: String) {
        // Uses the same sizing as the Uri path: width 0 and the full display height. No resource
        // name is given, so only the URL is used, and R.drawable.none is passed as the error
        // drawable.
        ImageUtil.setImageWithFallback(this, binding.photoView, width = 0, height = displayMetrics.heightPixels, resourceName = null, imageUrl = imageUrl, errorDrawable = se.caldevio.android.R.drawable.none)
        initCloseButton()
    }

    /**
     * Set image from local uri and init views
     */
    private fun initViews(imageUri: Uri, isImageEncrypted: Boolean) {
        if (isImageEncrypted) {
            ImageUtil.setEncryptedImageFromUri(binding.photoView, imageUri, width = 0, height = displayMetrics.heightPixels)
        } else {
            ImageUtil.setImageFromUri(binding.photoView, imageUri, width = 0, height = displayMetrics.heightPixels)
        }
        initCloseButton()
    }

    /**
     * Creates new metrics on every read, from the default display of the window service, so each
     * load uses the current screen height.
     */
    private val displayMetrics: DisplayMetrics
        get() {
            val displayMetrics = DisplayMetrics()
            val manager = getSystemService(WINDOW_SERVICE) as WindowManager
            manager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics
        }

    private fun initCloseButton() {
        // statusBarHeight is in pixels and is converted by DpUtil.dpFromPx before 10 is added. For
        // example, a status bar that converts to 24 gives a top margin of 34.
        val padding = DpUtil.dpFromPx(this, statusBarHeight) + 10
        val xButton = binding.closeButton
        xButton.applyMargins(
            Margins(
                top = padding,
                bottom = 20
            )
        )
        xButton.contentDescription = language.getString("close")
        xButton.setColorFilter(ColorReference.iconInverse)
        // An oval filled with the soft floating-action colour makes a circular backdrop behind the
        // inverse-tinted icon.
        val backgroundGd = GradientDrawable()
        backgroundGd.shape = GradientDrawable.OVAL
        backgroundGd.setColor(ColorReference.actionFloatingSoft)
        xButton.background = backgroundGd
        xButton.setOnClickListener { finish() }
    }

    /**
     * Looks up the platform dimension named status_bar_height. If the identifier is not found (0),
     * the height falls back to 0 pixels.
     */
    private val statusBarHeight: Int
        get() {
            val result = 0
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else result
        }

    /**
     * These keys are the same ones onCreate reads, so intents for this screen should be built
     * through these functions.
     */
    companion object {
        private const val ARG_URL = "url"
        private const val ARG_URI = "uri"
        private const val ARG_IS_ENCRYPTED = "is_encrypted"
        fun intent(context: Context, url: String): Intent {
            val intent = Intent(context, ViewImageActivity::class.java)
            intent.putExtra(ARG_URL, url)
            return intent
        }

        /**
         * The encryption flag is always written, even when it is left at its default of false, so
         * onCreate's getBoolean always finds it.
         */
        fun intent(context: Context, uri: Uri, isImageEncrypted: Boolean = false): Intent {
            val intent = Intent(context, ViewImageActivity::class.java)
            intent.putExtra(ARG_URI, uri)
            intent.putExtra(ARG_IS_ENCRYPTED, isImageEncrypted)
            return intent
        }
    }
}
