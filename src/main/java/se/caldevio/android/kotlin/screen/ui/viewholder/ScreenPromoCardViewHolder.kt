/*
 * Binds a promo card part to a RecyclerView row. setup applies the part's colors, texts, image and
 * image layout, and it stores the part's action. A tap on the box sends that action, together with
 * the tapped view, to the action listener. Instances come only from create, which inflates the
 * binding without attaching it so that RecyclerView can attach the row itself. Rows are reused, so
 * setup writes every property on each bind. That includes the button visibility and the layout
 * rules that the other branch may have left behind.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderScreenPromoCardBinding
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.PromoCardPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader
import se.caldevio.android.kotlin.util.image.ImageUtil

class ScreenPromoCardViewHolder private constructor(val binding: ViewHolderScreenPromoCardBinding) :
    RecyclerView.ViewHolder(binding.root),
    ScreenActionViewHolder,
    View.OnClickListener,
    KoinComponent {
    /**
     * Null when the part has no action, and taps are then ignored.
     */
    private var action: Action? = null

    override var actionListener: ScreenActionViewHolder.Listener? = null
    private val imageLoader: ImageLoader by inject()

    init {
        // Makes the mask view clip what it draws to its outline shape.
        binding.maskParent.clipToOutline = true
    }

    fun setup(part: PromoCardPart, actionListener: ScreenActionViewHolder.Listener?) {
        action = part.action
        this.actionListener = actionListener

        val context = itemView.context

        // The ripple uses cardRippleColor over a solid cardColor. The same color serves as the
        // mask, so the ripple stays inside the drawable's bounds.
        binding.boxParent.background = RippleDrawable(
            ColorStateList.valueOf(part.cardRippleColor.value),
            ColorDrawable(part.cardColor.value),
            ColorDrawable(part.cardColor.value)
        )

        binding.boxParent.setOnClickListener(this)
        binding.textViewTitle.setXMLAttributedText(part.attributedText)

        // GONE rather than INVISIBLE, so a card without a button title reserves no space for the
        // button.
        if (part.buttonTitle != null) {
            binding.cardButton.setXMLAttributedText(part.buttonTitle)
            binding.cardButton.visibility = View.VISIBLE
        } else binding.cardButton.visibility = View.GONE
        // The rounded path passes the image name and url with R.drawable.none as the fallback. The
        // other path hands the whole image to the injected loader.
        if (part.shouldRoundImage) {
            ImageUtil.setRoundedImageWithFallback(binding.imageView, part.image?.name, part.image?.url, itemView.context, R.drawable.none)
        } else {
            imageLoader.load(binding.imageView, part.image)
        }
        binding.cardParent.setStrokeColor(part.borderColor.value)

        // The cast only works while the image view's parent in the layout is a RelativeLayout. Any
        // other parent throws ClassCastException.
        val params = binding.imageView.layoutParams as RelativeLayout.LayoutParams

        // Each branch removes the rule the other one adds, because a recycled holder keeps the
        // rules from its previous bind. With a top margin the image is pinned to the top. Without
        // one it is centered.
        part.imageTopMargin?.let {
            params.topMargin = DpUtil.pxFromDp(context, it)
            params.bottomMargin = context.resources.getDimension(R.dimen.standard_margin).toInt()
            params.removeRule(RelativeLayout.CENTER_IN_PARENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        } ?: run {
            params.topMargin = DpUtil.pxFromDp(context, -500)
            params.bottomMargin = DpUtil.pxFromDp(context, -500)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        }

        // These sizes are given in dp and are converted to pixels before they are applied.
        params.height = DpUtil.pxFromDp(context, part.imageHeight)
        params.width = DpUtil.pxFromDp(context, part.imageWidth)
        params.rightMargin = DpUtil.pxFromDp(context, part.imageRightMargin)
        // Assigning the params back makes the view apply the changes and request a new layout.
        binding.imageView.layoutParams = params
    }

    /**
     * Only boxParent registers this listener, so v is that box. Every tap sends the same stored
     * action again.
     */
    override fun onClick(v: View) {
        action?.let {
            actionListener?.onAction(
                ActionEvent(
                    triggeringView = v,
                    action = it
                )
            )
        }
    }

    companion object {
        fun create(parent: ViewGroup): ScreenPromoCardViewHolder {
            return ScreenPromoCardViewHolder(
                ViewHolderScreenPromoCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
}
