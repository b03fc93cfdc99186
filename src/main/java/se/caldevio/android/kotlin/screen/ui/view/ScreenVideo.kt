/*
 * Renders a video card from a VideoPart. The card can have an optional background colour, a click
 * listener, margins, a title, a duration label, a thumbnail and a play-button image. Construction
 * only inflates and attaches the layout; setup must be called afterwards. It applies the injected
 * AppFont weights and fills each view from the model. A missing optional field hides its view,
 * except the thumbnail, which falls back to a plain colour.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ScreenVideoBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.VideoPart
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

/**
 * View for representing a video part
 */
class ScreenVideo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    private val binding: ScreenVideoBinding =
        ScreenVideoBinding.inflate(LayoutInflater.from(context))

    private val appFont by inject<AppFont>()

    init {
        addView(binding.root)
    }

    fun setup(videoPart: VideoPart, listener: OnClickListener) {
        // The card background changes only when bgColor is present; the same colour also serves as
        // the thumbnail fallback below.
        videoPart.bgColor?.let { binding.videoParent.setCardBackgroundColor(it.value) }

        // Click listener
        binding.videoParent.setOnClickListener(listener)

        // Margins
        val params = binding.videoParent.layoutParams as ViewGroup.MarginLayoutParams
        // Model margins are dp values converted by DpUtil.pxFromDp for the pixel-based
        // MarginLayoutParams.
        params.setMargins(
            DpUtil.pxFromDp(context, videoPart.leadingMargin),
            DpUtil.pxFromDp(context, videoPart.topMargin),
            DpUtil.pxFromDp(context, videoPart.trailingMargin),
            DpUtil.pxFromDp(context, videoPart.bottomMargin),
        )
        // Reassigning the params requests a new layout, so the margins apply.
        binding.videoParent.layoutParams = params

        // The typeface is set before the text and even when the title turns out to be absent.
        binding.videoTitleText.typeface = appFont.regular
        // apply returns the non-null title itself, so the run branch is reached only when title is
        // null.
        videoPart.title?.apply {
            binding.videoTitleText.setXMLAttributedText(this)
        } ?: run {
            binding.videoTitleText.visibility = View.GONE
        }

        binding.durationText.typeface = appFont.semiBold
        // As with the title, the label is hidden only when duration is null.
        videoPart.duration?.apply {
            binding.durationText.text = this
        } ?: run {
            binding.durationText.visibility = View.GONE
        }

        // The load height is the model's thumbnailHeight in dp, converted to pixels.
        videoPart.thumbnail?.apply {
            ImageUtil.setImageWithFallback(
                context,
                binding.thumbnailImage,
                width = 0,
                height = DpUtil.pxFromDp(context, videoPart.thumbnailHeight),
                resourceName = name,
                imageUrl = url,
                errorDrawable = 0,
            )
        } ?: run {
            // With no thumbnail, the image area is filled with the part's background colour, or
            // with Color.WHITE when bgColor is also null.
            binding.thumbnailImage.setBackgroundColor(videoPart.bgColor?.value ?: Color.WHITE)
        }

        videoPart.playButtonImage?.apply {
            ImageUtil.setImageWithFallback(
                context,
                binding.videoPlayImage,
                width = 0,
                height = DpUtil.pxFromDp(context, videoPart.playButtonImageHeight),
                resourceName = name,
                imageUrl = url,
                errorDrawable = 0,
            )
        } ?: run {
            // The play overlay is hidden when the model supplies no image for it.
            binding.videoPlayImage.visibility = View.GONE
        }
    }
}
