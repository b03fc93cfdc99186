/*
 * Binds a custom shape row: the factory inflates the layout, and setup copies the part's color and
 * fill value onto shapeView, along with its height and quadY, each converted from dp to pixels.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.databinding.ViewHolderScreenShapeBinding
import se.caldevio.android.kotlin.screen.model.ShapePart
import se.caldevio.android.kotlin.util.DpUtil

class ScreenShapeViewHolder private constructor(val binding: ViewHolderScreenShapeBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun setup(part: ShapePart) {
        // The height is written into the view's existing layout params object.
        binding.shapeView.layoutParams.height = DpUtil.pxFromDp(itemView.context, part.height)
        binding.shapeView.color = part.color.value
        binding.shapeView.fill = part.fill
        // The curve offset is converted from dp to pixels and then to a float for the view.
        binding.shapeView.quadY = DpUtil.pxFromDp(itemView.context, part.quadY).toFloat()
    }

    companion object {
        fun create(parent: ViewGroup): ScreenShapeViewHolder {
            val binding = ViewHolderScreenShapeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ScreenShapeViewHolder(binding)
        }
    }

}
