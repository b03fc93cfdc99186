package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenBoxCarouselViewHolder

/**
 * Describes a Box Carousel containing a list of boxes.
 *
 * Data class that represents JSON and will be used by Gson for de-serialization.
 */

data class BoxCarouselPart(override val id: String = "",
                           override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
                           val height: Int = DEFAULT_HEIGHT,
                           val spacing: Int = DEFAULT_SPACING,
                           val boxes: List<Box> = emptyList()) : ScreenPart(), ScreenBoxCarouselViewHolder.Listener {

    /**
     * View type of this component.
     */

    @Transient
    override val viewType = 74

    /**
     * Create initial view holder for screen content.
     *
     * @param parent view group where view will be inflated.
     *
     * @return view holder
     */

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {

        return ScreenBoxCarouselViewHolder.create(parent)
    }

    /**
     * Define how to bind screen content to the view.
     *
     * @param viewHolder internal used object to bind view and data together.
     *
     */

    override fun bind(viewHolder: RecyclerView.ViewHolder) {

        // A holder of any other type is left unbound instead of throwing.
        val screenViewHolder = viewHolder as? ScreenBoxCarouselViewHolder ?: return
        screenViewHolder.setup(part = this, actionListener = actionListener)
    }

    // region ScreenBoxCarouselViewHolder.Listener section

    /**
     * Remembers the scroll position for the given id, ignoring a null id.
     */

    override fun setPosition(id: String?, position: Int) {

        // A null id stores nothing, so that carousel always reopens at position 0.
        id?.let {
            contentPosition[it] = position
        }
    }

    /**
     * Obtain the remembered scroll position for the given id, or 0 if there is none.
     *
     * @see [setPosition]
     */

    override fun getPosition(id: String?): Int {
        // 0 is returned for ids never stored, including every id that arrived as null in
        // setPosition, so an unknown carousel starts at its first box.
        return contentPosition[id] ?: 0
    }

    companion object {
        /**
         * This lives in the companion, so one map is shared by every BoxCarouselPart. Positions
         * therefore survive when a screen is parsed again into new instances with the same id, and
         * two carousels with equal ids overwrite each other.
         */
        private var contentPosition: MutableMap<String, Int> = mutableMapOf()

        /**
         * Describes the default height of the component.
         */

        const val DEFAULT_HEIGHT = 130

        /**
         * Describes the default spacing.
         */

        const val DEFAULT_SPACING = 8
    }

    // endregion
}
