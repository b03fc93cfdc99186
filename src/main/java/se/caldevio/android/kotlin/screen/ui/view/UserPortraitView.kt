/*
 * Shows a user portrait as a sized, rounded card with an optional image and optional attributed
 * text on a frame. Callers with the five-column model go through the first setup, which copies its
 * fields into the screen-level UserPortrait and delegates to the second setup. That setup converts
 * the dp sizes and radius to pixels, applies the colours, and shows or hides the text and image
 * views depending on whether each is present.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import se.caldevio.android.databinding.ViewUserPortraitBinding
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.fivecolumn.UserPortrait
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

class UserPortraitView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrSet: Int = 0) :
    FrameLayout(context, attrs, defStyleAttrSet) {

    private val binding: ViewUserPortraitBinding =
        ViewUserPortraitBinding.inflate(LayoutInflater.from(context), this)

    // The given layout params replace the frame's own before the content is bound.
    fun setup(content: UserPortrait, lp: ViewGroup.LayoutParams) {
        layoutParams = lp

        // Null bgColor passes through as null, while circleColor and cornerRadius are always
        // copied, the radius widened to Double.
        val up =
            se.caldevio.android.kotlin.screen.model.UserPortrait(
                content.size.width,
                content.size.height,
                content.bgColor?.value,
                content.circleColor.value,
                content.image,
                content.text,
                content.cornerRadius.toDouble(),
            )
        setup(up)
    }

    fun setup(userPortrait: se.caldevio.android.kotlin.screen.model.UserPortrait) {
        // Width and height are given in dp and set on the card in pixels, so the view's own size
        // comes from its layout params while the card is sized independently.
        binding.circleView.layoutParams =
            binding.circleView.layoutParams.apply {
                width = DpUtil.pxFromDp(context, userPortrait.width)
                height = DpUtil.pxFromDp(context, userPortrait.height)
            }
        binding.circleView.setRadius(
            DpUtil.pxFromDp(context, userPortrait.cornerRadius.toFloat()).toFloat()
        )
        // A null colour leaves the earlier background in place rather than clearing it.
        userPortrait.bgColor?.let { setBackgroundColor(it) }
        userPortrait.circleColor?.let { binding.circleView.setCardBackgroundColor(it) }
        // Text present makes the label visible; a null text hides it, so a reused view drops stale
        // text.
        userPortrait.text?.let {
            binding.textTextView.setXMLAttributedText(it)
            binding.textTextView.visible()
        }
            ?: binding.textTextView.gone()

        // Likewise, the image view is hidden when there is no image.
        userPortrait.image?.let {
            ImageUtil.setRoundedImageWithFallback(binding.imageImageView, it.name, it.url, context, 0)
            binding.imageImageView.visible()
        }
            ?: binding.imageImageView.gone()

        // Lets children draw into the frame's padding area.
        clipToPadding = false
    }
}
