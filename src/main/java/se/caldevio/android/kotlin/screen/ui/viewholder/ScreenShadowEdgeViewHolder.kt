/*
 * Draws a strip with rounded corners and a fixed medium shadow at the top or bottom of a row.
 * Setup sizes the row from the part's height and the strip from its corner radius, and gives the
 * strip an elevation. It fills the row with the background color, or transparent, and builds a
 * rectangle in the edge color. The rectangle is handed to a helper chosen by direction, which
 * rounds only one side, pads the strip's container and pins it to the opposite side of the row.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.databinding.ViewHolderScreenShadowEdgeBinding
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.applyPadding
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.Shadow
import se.caldevio.android.kotlin.screen.model.ShadowEdgePart
import se.caldevio.android.kotlin.util.DpUtil

class ScreenShadowEdgeViewHolder private constructor(val binding: ViewHolderScreenShadowEdgeBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * The same shadow level is used for every row; both the elevation and the container padding
     * are derived from it.
     */
    private val shadow = Shadow.MEDIUM

    @SuppressLint("NewApi")
    fun setup(part: ShadowEdgePart) {
        itemView.layoutParams.height = DpUtil.pxFromDp(itemView.context, part.height)
        binding.edge.layoutParams.height =
            DpUtil.pxFromDp(itemView.context, part.cornerRadius)
        binding.edge.elevation = shadow.toPixel(itemView.context)

        // A null background color leaves the row transparent.
        itemView.setBackgroundColor(part.bgColor?.value ?: ColorReference.transparent)
        val edgeShape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(part.edgeColor.value)
        }

        when (part.direction) {
            // The strip's height equals the corner radius, so with a radius of 8 dp the strip is 8
            // dp tall and its rounded corners span its full height.
            ShadowEdgePart.ShadowDirection.UP -> setTopEdge(edgeShape, DpUtil.pxFromDp(itemView.context, part.cornerRadius).toFloat())
            ShadowEdgePart.ShadowDirection.DOWN -> setBottomEdge(edgeShape, DpUtil.pxFromDp(itemView.context, part.cornerRadius).toFloat())
        }
    }

    /**
     * The cast below throws if the container's layout params are not FrameLayout.LayoutParams.
     */
    private fun setTopEdge(edgeShape: GradientDrawable, radius: Float) {
        binding.edgeContainer.applyPadding(Padding(shadow.toDp().toInt(),0,0,0))
        // Radii come in x/y pairs ordered top-left, top-right, bottom-right, bottom-left, so only
        // the two top corners are rounded here.
        edgeShape.cornerRadii =
            floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        binding.edge.background = edgeShape
        (binding.edgeContainer.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
    }

    private fun setBottomEdge(edgeShape: GradientDrawable, radius: Float) {
        // Three times the shadow's dp value, so a value of 4 gives 12.
        binding.edgeContainer.applyPadding(Padding(0, (shadow.toDp() * 3).toInt(),0,0))
        edgeShape.cornerRadii =
            floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        binding.edge.background = edgeShape
        (binding.edgeContainer.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP
    }

    companion object {
        fun create(parent: ViewGroup): ScreenShadowEdgeViewHolder {
            val binding = ViewHolderScreenShadowEdgeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ScreenShadowEdgeViewHolder(binding)
        }
    }
}
