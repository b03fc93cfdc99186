/*
 * Shows a label whose trailing link text opens a URL when tapped. `setup` joins an optional
 * lead-in with the link text and attaches a clickable span over the link part only. Taps are
 * handled by `URLScheme`.
 */
package se.caldevio.android.kotlin.userdetails.ui.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.databinding.ViewHolderLinkLabelBinding
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.util.URLScheme

@Deprecated("Use ParagraphViewHolder instead")
class LinkLabelViewHolder private constructor(
    val binding: ViewHolderLinkLabelBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun setup(placeholder: String?, linkPlaceholder: String?, linkUrl: String?) {
        val text = linkPlaceholder ?: ""
        // Example: placeholder "Read" and link "terms" give "Read terms", and the span covers
        // indices 5 to 10, which is the last `text.length` characters.
        val labelWithLink = if (placeholder != null) "$placeholder $text" else text
        val spannableLabelWithLink = SpannableString(labelWithLink)
        // Without a URL or with empty link text the label stays plain, with no span.
        if (linkUrl != null && text.isNotEmpty()) {
            spannableLabelWithLink.setSpan(object : ClickableSpan() {
                override fun onClick(textView: View) {
                    handleUrl(linkUrl)
                }
            }, labelWithLink.length - text.length, labelWithLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // `LinkMovementMethod` is what routes touches to the `ClickableSpan`. Without it the span
        // would not react.
        binding.label.movementMethod = LinkMovementMethod.getInstance()
        binding.label.text = spannableLabelWithLink
    }

    private fun handleUrl(url: String) {
        URLScheme.get().handleUrl(url, null)
    }

    companion object {
        const val VIEW_TYPE = 76
        fun create(parent: ViewGroup): LinkLabelViewHolder {
            val binding = ViewHolderLinkLabelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            binding.label.setLinkTextColor(ColorReference.primary)
            return LinkLabelViewHolder(binding)
        }
    }
}
