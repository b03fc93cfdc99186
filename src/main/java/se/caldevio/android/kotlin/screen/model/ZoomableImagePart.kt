/*
 * Describes a screen part that shows an image from url, with a height, margins and a fullScreen
 * flag that default to the companion constants. RecyclerView builds its holder through create(),
 * chosen by viewType, and bind() then passes this part to that holder's setup. bind() does nothing
 * for any other holder type.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenZoomableImageViewHolder

data class ZoomableImagePart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val url: String? = null,
    val height: Int = DEFAULT_HEIGHT,
    val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
    val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,
    val fullScreen: Boolean = DEFAULT_FULLSCREEN
) : ScreenPart() {

    /**
     * Kept out of the serialized form. The value selects which holder create() builds.
     */
    @Transient
    override val viewType = 94

    override fun create(parent: ViewGroup) = ScreenZoomableImageViewHolder.create(parent) as RecyclerView.ViewHolder

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenZoomableImageViewHolder)?.setup(this)
    }

    companion object {
        const val DEFAULT_HEIGHT = 100
        const val DEFAULT_LEADING_MARGIN = 0
        const val DEFAULT_TRAILING_MARGIN = 0
        const val DEFAULT_FULLSCREEN = false
    }
}
