/*
 * Shows a paragraph of formatted text in the app's regular font. `create` sets the body and link
 * colors once at inflation, and `setup` converts the given string to styled text with
 * `legacySetXMLAttributedText`.
 */
package se.caldevio.android.kotlin.userdetails.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderParagraphBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.legacySetXMLAttributedText

class ParagraphViewHolder private constructor(
    val binding: ViewHolderParagraphBinding
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    private val appFont: AppFont by inject()

    init {
        binding.text.typeface = appFont.regular
    }

    /**
     * Called on every bind and replaces the whole text, so nothing carries over from a recycled
     * row.
     */
    fun setup(text: String) {
        binding.text.legacySetXMLAttributedText(text)
    }

    companion object {
        const val VIEW_TYPE = 77
        fun create(parent: ViewGroup): ParagraphViewHolder {
            val binding = ViewHolderParagraphBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            binding.text.setTextColor(ColorReference.text)
            // This sets the color of any link spans that the formatted text contains.
            binding.text.setLinkTextColor(ColorReference.primary)
            return ParagraphViewHolder(binding)
        }
    }
}
