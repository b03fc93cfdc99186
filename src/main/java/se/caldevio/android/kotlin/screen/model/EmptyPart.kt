/*
 * Models a screen part with no content: it supplies only a view type and an empty view holder, and
 * has no background color by default.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenEmptyViewHolder

/**
 * model representation of empty part
 */
@Keep
data class EmptyPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = null
) : ScreenPart() {

    @Transient
    override val viewType: Int = 931422

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder = ScreenEmptyViewHolder.create(parent)
    /**
     * Left empty because the part carries no data beyond its id and color.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) { }

}
