package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenBoxViewHolder

/**
 * Describes a component containing a Box with some box styling data.
 *
 * Data class that represents JSON and will be used by Gson for de-serialization.
 */

data class BoxPart(override val id: String = "",
                   override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
                   val attributedText: XMLAttributedText? = null,
                   val boxColor: DynamicColor = ScreenPart.defaultFallbackColor,
                   val borderColor: DynamicColor? = ScreenPart.defaultFallbackColor) : ScreenPart() {

    /**
     * View type of this component.
     */

    @Transient
    override val viewType = 28

    /**
     * Create initial view holder for screen content.
     *
     * @param parent view group where view will be inflated.
     *
     * @return view holder
     */

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {

        return ScreenBoxViewHolder.create(parent)
    }

    /**
     * Define how to bind screen content to the view.
     *
     * @param viewHolder internal used object to bind view and data together.
     *
     */

    override fun bind(viewHolder: RecyclerView.ViewHolder) {

        // A holder of any other type is skipped silently. This relies on create always returning a
        // ScreenBoxViewHolder for this view type.
        val screenViewHolder = viewHolder as? ScreenBoxViewHolder ?: return
        // The whole part is handed over, so the holder reads the text, box color and border color
        // itself.
        screenViewHolder.setup(this)
    }
}
