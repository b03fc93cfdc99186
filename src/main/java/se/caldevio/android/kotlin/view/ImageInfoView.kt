/*
 * Shows an optional image with an optional title and description, hiding each part that has
 * nothing to show. The name-based setup turns a drawable name into a resource id and delegates to
 * the id-based setup, which does all the visibility work.
 */
package se.caldevio.android.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ImageInfoViewBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont

class ImageInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    private val appFont: AppFont by inject()
    private val binding: ImageInfoViewBinding = ImageInfoViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.titleTextView.typeface = appFont.regular
        binding.descriptionTextView.typeface = appFont.regular
    }

    /**
     * A null or empty name maps to R.drawable.none. A name with no matching drawable makes
     * getIdentifier return 0, which the other overload treats as no image.
     */
    fun setup(imageName: String?, title: String?, description: String? = null) {
        val imageResource = if (imageName.isNullOrEmpty()) {
            R.drawable.none
        } else {
            context.resources.getIdentifier(imageName, "drawable", context.packageName)
        }
        setup(imageResource, title, description)
    }

    /**
     * Each part is set visible first and hidden again when empty, so calling setup again on the
     * same view resets visibility. A null or non-positive id hides the image, and text that is
     * only spaces hides its text view.
     */
    fun setup(@DrawableRes imageResource: Int?, title: String?, description: String? = null) {
        binding.imageView.visibility = View.GONE
        if (imageResource != null && imageResource > 0) {
            binding.imageView.setImageResource(imageResource)
            binding.imageView.visibility = View.VISIBLE
        }

        binding.titleTextView.text = title
        binding.titleTextView.visibility = View.VISIBLE
        if (title.isNullOrBlank()) {
            binding.titleTextView.visibility = View.GONE
        }

        binding.descriptionTextView.text = description
        binding.descriptionTextView.visibility = View.VISIBLE
        if (description.isNullOrBlank()) {
            binding.descriptionTextView.visibility = View.GONE
        }
    }
}
