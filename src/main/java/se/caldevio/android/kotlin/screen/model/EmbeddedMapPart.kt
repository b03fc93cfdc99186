/*
 * Describes a map embedded in a screen's list, with pins, an initial position, an optional button
 * and action, and a height that defaults to 500. It supplies its RecyclerView view type, creates
 * its view holder, and binds itself to that holder along with the actionListener it inherits.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.common.model.MapCircularButton
import se.caldevio.android.kotlin.common.model.MapInitialPosition
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenEmbeddedMapViewHolder

/**
 * properties for embedded map on screen
 */
@Keep
data class EmbeddedMapPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultBackgroundColor,
    val height: Int = DEFAULT_HEIGHT,
    val pins: List<MapPin> = emptyList(),
    val action: Action? = null,
    val initialPosition: MapInitialPosition? = null,
    val button: MapCircularButton? = null
): ScreenPart() {
    /**
     * Transient, so Gson neither reads nor writes it; it must stay distinct from other parts' view
     * types, such as EmptyPart's 931422.
     */
    @Transient
    override val viewType: Int = 931423

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder = ScreenEmbeddedMapViewHolder.create(parent)
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ScreenEmbeddedMapViewHolder) {
            // View holders of any other type are skipped without error.
            viewHolder.setup(this, actionListener)
        }
    }

    companion object {
        val defaultBackgroundColor = DynamicColor(ColorReference.white)
        const val DEFAULT_HEIGHT = 500
    }
}
