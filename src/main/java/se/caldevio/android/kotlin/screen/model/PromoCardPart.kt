/*
 * A data-class screen part describing a promo card: text, an optional button title and remote
 * image, colors and image sizing. It creates its view through ScreenPromoCardViewHolder and binds
 * itself and the action listener to it. The companion supplies the defaults that apply when fields
 * are left unset, including a white card color.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenPromoCardViewHolder

/**
 * Represents a promo card to be shown on a screen
 *
 **/
data class PromoCardPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val action: Action? = null,
    val attributedText: XMLAttributedText? = null,
    val borderColor: DynamicColor = defaultFallbackColor,
    val cardColor: DynamicColor = defaultCardColor,
    val cardRippleColor: DynamicColor = defaultFallbackColor,
    val buttonTitle: XMLAttributedText? = null,
    val image: RemoteImage? = null,
    val imageHeight: Int = DEFAULT_IMAGE_HEIGHT,
    val imageWidth: Int = DEFAULT_IMAGE_WIDTH,
    val imageTopMargin: Int? = null,
    val imageRightMargin: Int = DEFAULT_IMAGE_RIGHT_MARGIN,
    val shouldRoundImage: Boolean = DEFAULT_SHOULD_ROUND_IMAGE,
) : ScreenPart() {

    companion object {
        /**
         * Card color used when none is given, wrapping the white color reference.
         */
        val defaultCardColor =
            DynamicColor(
                ColorReference.white
            )
        const val DEFAULT_SHOULD_ROUND_IMAGE = false
        /**
         * Image width and height default to 54 each, with a right margin of 20 and no rounding.
         */
        const val DEFAULT_IMAGE_WIDTH = 54
        const val DEFAULT_IMAGE_HEIGHT = 54
        const val DEFAULT_IMAGE_RIGHT_MARGIN = 20
    }

    /**
     * Identifies this part's view type and is marked transient so the value is not serialized with
     * the part.
     */
    @Transient
    override val viewType: Int = 73

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenPromoCardViewHolder.create(parent)
    }

    /**
     * With a view holder of another type, the as? cast yields null and setup is skipped instead of
     * throwing.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenPromoCardViewHolder)?.setup(this, actionListener)
    }
}
