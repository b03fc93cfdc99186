/*
 * Describes a separator entry in a screen list, with optional text and a height of 50f by default.
 * create builds its holder, and bind hands this part to it.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenSeparatorViewHolder
import kotlin.jvm.Transient

data class SeparatorPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val text: String? = null,
    val height: Float = DEFAULT_HEIGHT
) : ScreenPart() {
    /**
     * Marked transient, so Gson neither reads nor writes it.
     */
    @Transient
    override val viewType: Int = 23

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenSeparatorViewHolder.create(parent)
    }

    /**
     * The safe cast skips holders of other types.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenSeparatorViewHolder)?.setup(this)
    }

    companion object {
        const val DEFAULT_HEIGHT: Float = 50f
    }
}
