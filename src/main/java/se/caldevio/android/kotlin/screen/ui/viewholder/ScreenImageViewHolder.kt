/*
 * Lays out and loads a single image part in a card inside a screen list. setup sizes the card in
 * one of three modes: full width with a height taken from a ratio, a fixed dp width and height, or
 * full width with a fixed dp height. It then applies margins and the corner radius. The
 * ImageLoader, injected through Koin, is asked for the image at the card's pixel height; a height
 * under 1 px clears the image and reports the part to the remote log instead.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderScreenImageBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.screen.model.ImagePart
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

class ScreenImageViewHolder
private constructor(val binding: ViewHolderScreenImageBinding) :
    RecyclerView.ViewHolder(binding.root), KoinComponent {
    private val imageLoader: ImageLoader by inject()

    companion object {
        fun create(parent: ViewGroup): ScreenImageViewHolder {
            val binding =
                ViewHolderScreenImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ScreenImageViewHolder(binding)
        }
    }

    // Screen width in pixels, read once per holder on first use; only the full-width mode needs
    // it.
    private val width: Int by lazy {
        val displayMetrics = DisplayMetrics()
        val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels
    }

    fun setup(part: ImagePart) {
        // With no part colour, the transparent colour resource fills both the image and the card.
        val bgColor =
            part.bgColor?.value ?: itemView.resources.getColor(R.color.transparent)
        binding.image.setBackgroundColor(bgColor)
        binding.card.setBackgroundColor(bgColor)

        binding.image.adjustViewBounds = true
        binding.image.scaleType = part.scaleType

        val layoutParam = binding.card.layoutParams as FrameLayout.LayoutParams
        val marginStart = DpUtil.pxFromDp(itemView.context, part.leadingMargin)
        val marginEnd = DpUtil.pxFromDp(itemView.context, part.trailingMargin)

        if (part.fullWidth) {
            // Example: a 1080 px screen with 16 px margins on each side and a ratio of 0.5 gives
            // (1080 - 32) × 0.5 = 524 px of height.
            val tot = (width - marginStart - marginEnd)
            val finalHeight = tot * part.ratio
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParam.height = finalHeight.toInt()
        } else if (part.width != null) {
            layoutParam.height = DpUtil.pxFromDp(itemView.context, part.height)
            layoutParam.width = DpUtil.pxFromDp(itemView.context, part.width)
        } else {
            //Image stretch
            layoutParam.height = DpUtil.pxFromDp(itemView.context, part.height)
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        layoutParam.marginStart = marginStart
        layoutParam.marginEnd = marginEnd
        binding.card.radius = DpUtil.pxFromDp(itemView.context, part.cornerRadius).toFloat()

        // Assigning the params back makes the card request a new layout with the changed values.
        binding.card.layoutParams = layoutParam

        // A ratio or dp height of 0 ends up here; for example, ratio 0 in full-width mode gives a
        // height of 0.
        if (layoutParam.height < 1) {
            binding.image.setImageDrawable(null)
            RemoteLog.e(
                "ImagePart", "Invalid render configuration for Image " + part.id + " " + part.image.name
                        + " " + part.image.url
            )
        } else {
            imageLoader.load(
                binding.image,
                part.image,
                size = Size(layoutParam.height, 0, Size.Unit.PX),
            )
        }
    }
}
