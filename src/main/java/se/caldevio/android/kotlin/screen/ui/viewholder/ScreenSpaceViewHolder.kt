/*
 * Shows empty vertical space without inflating a layout. The factory builds a bare FrameLayout
 * that fills the parent's width with zero height, and setup paints its background and sets its
 * height from the part.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.model.SpacePart
import se.caldevio.android.kotlin.util.DpUtil

class ScreenSpaceViewHolder private constructor(view: ViewGroup) :
    RecyclerView.ViewHolder(view) {

    fun setup(part: SpacePart) {
        // A null background color falls back to the transparent color resource.
        itemView.setBackgroundColor(part.bgColor?.value ?: itemView.resources.getColor(R.color.transparent))
        val layoutParams = itemView.layoutParams
        layoutParams.height = DpUtil.pxFromDp(itemView.context, part.height)
        // Assigning the params back makes the view request a new layout, so the changed height
        // takes effect.
        itemView.layoutParams = layoutParams
    }

    companion object {
        fun create(parent: ViewGroup): ScreenSpaceViewHolder {
            val layout = FrameLayout(parent.context).apply {
                // The height stays zero until setup supplies the part's height.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
                )
            }
            return ScreenSpaceViewHolder(layout)
        }
    }
}
