/*
 * A header view that inflates its layout into itself and applies injected bold and regular fonts
 * once, at construction. setup fills in the title, heading flag and optional background color. It
 * shows the subtitle only when that has text, and hides the content block when the title is null
 * or blank.
 */
package se.caldevio.android.kotlin.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderTitleBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading

class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * This is injected lazily but first read in init, so Koin must be able to supply AppFont when
     * the view is inflated.
     */
    private val appFont: AppFont by inject()
    private val binding =
        ViewHolderTitleBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.textView.typeface = appFont.bold
        binding.subTextView.typeface = appFont.regular
    }

    fun setup(
        title: String?,
        subtitle: String? = null,
        bgcolor: Int? = null,
        isHeading: Boolean = true,
    ) {
        with(binding.textView) {
            setCompatAccessibilityHeading(isHeading)
            // A null color leaves the current background in place, so a later call cannot clear a
            // color set earlier.
            bgcolor?.let {
                binding.content.background = ColorDrawable(it)
            }
            text = title
        }

        binding.subTextView.let {
            it.text = subtitle
            it.visibility = if (subtitle.isNullOrBlank()) GONE else VISIBLE
        }

        val hide = title.isNullOrBlank()
        binding.content.visibility = if (hide) GONE else VISIBLE
    }
}
