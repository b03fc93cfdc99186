/*
 * Binds one box part to a card view. The text comes from the attributed string, the fill from
 * boxColor, and the outline from borderColor, or transparent when there is none.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.databinding.ViewHolderScreenBoxBinding
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.BoxPart

class ScreenBoxViewHolder private constructor(
    val binding: ViewHolderScreenBoxBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun setup(part: BoxPart) {
        binding.textView.setXMLAttributedText(part.attributedText)
        binding.cardView.setCardBackgroundColor(part.boxColor.value)
        // Always assigned, falling back to transparent, so a recycled card does not keep the
        // previous part's border.
        binding.cardView.strokeColor =
            part.borderColor?.value
                ?: itemView.context.resources.getColor(android.R.color.transparent)
    }

    companion object {

        fun create(parent: ViewGroup): ScreenBoxViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The binding is not attached to the parent, since the RecyclerView attaches the row
            // itself.
            val binding = ViewHolderScreenBoxBinding.inflate(inflater, parent, false)
            return ScreenBoxViewHolder(binding)
        }
    }
}
