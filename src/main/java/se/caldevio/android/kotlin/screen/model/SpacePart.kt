/*
 * Describes a blank spacer part that has no background colour by default. ScreenSpaceViewHolder
 * creates its view and is set up from this model.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenSpaceViewHolder

data class SpacePart(
    override val id: String = "",
    override val bgColor: DynamicColor? = null,
    val height: Int = DEFAULT_HEIGHT
) : ScreenPart() {

    @Transient
    override val viewType: Int = 238746

    companion object {
        const val DEFAULT_HEIGHT: Int = 1
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        ScreenSpaceViewHolder.create(parent)

    /**
     * Holders of other classes are skipped.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenSpaceViewHolder)?.setup(this)
    }
}
