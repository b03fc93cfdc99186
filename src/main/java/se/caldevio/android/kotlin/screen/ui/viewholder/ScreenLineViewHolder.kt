/*
 * Draws a divider line from a line part. Colour, thickness and four margins come from the part in
 * dp and are converted to pixels, then set on the line view's ConstraintLayout params.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.databinding.ViewHolderScreenLineBinding
import se.caldevio.android.kotlin.screen.model.LinePart
import se.caldevio.android.kotlin.util.DpUtil

class ScreenLineViewHolder
private constructor(val binding: ViewHolderScreenLineBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): ScreenLineViewHolder {
            val binding = ViewHolderScreenLineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ScreenLineViewHolder(binding)
        }
    }

    fun setup(part: LinePart) {
        binding.line.setBackgroundColor(part.color.value)

        // The cast requires the line view to be a direct child of a ConstraintLayout in the
        // inflated layout.
        val layoutParam = binding.line.layoutParams as ConstraintLayout.LayoutParams
        layoutParam.height = DpUtil.pxFromDp(itemView.context, part.height)
        layoutParam.topMargin = DpUtil.pxFromDp(itemView.context, part.topMargin)
        layoutParam.bottomMargin = DpUtil.pxFromDp(itemView.context, part.bottomMargin)
        layoutParam.marginStart = DpUtil.pxFromDp(itemView.context, part.leadingMargin)
        layoutParam.marginEnd = DpUtil.pxFromDp(itemView.context, part.trailingMargin)
        // Changing the fields alone does not re-measure the line; assigning the params back
        // requests the new layout.
        binding.line.layoutParams = layoutParam
    }
}
