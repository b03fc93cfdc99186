/*
 * A screen part that shows its images through a carousel holder, passing itself and its
 * actionListener to the holder on bind. As the holder's Listener it stores and reads back an
 * integer position per id.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenImageCarouselViewHolder

data class ImageCarouselPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val bottomMargin: Int = DEFAULT_BOTTOM_MARGIN,
    val topMargin: Int = DEFAULT_TOP_MARGIN,
    val images: List<Image> = listOf()
) : ScreenPart(), ScreenImageCarouselViewHolder.Listener {

    companion object {
        const val DEFAULT_BOTTOM_MARGIN = 130
        const val DEFAULT_TOP_MARGIN = 8

        /**
         * Lives in the companion, so positions are shared by every instance and outlive rebinds;
         * null ids are never stored and unknown ones read as 0.
         */
        private var contentPosition = mutableMapOf<String, Int>()
    }

    @Transient
    override val viewType = 44

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenImageCarouselViewHolder.create(parent)
    }

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenImageCarouselViewHolder)?.setup(this, actionListener)
    }

    override fun setPosition(id: String?, position: Int) {
        id?.let { contentPosition[it] = position }
    }

    override fun getPosition(id: String?): Int {
        return contentPosition[id] ?: 0
    }
}
