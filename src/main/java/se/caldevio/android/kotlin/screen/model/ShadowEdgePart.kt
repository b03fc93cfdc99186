/*
 * Describes a shadow edge part for a RecyclerView screen, with its direction, height, corner
 * radius and edge colour, and Gson names for the direction values. create builds a
 * ScreenShadowEdgeViewHolder, and bind passes this model to that holder's setup.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenShadowEdgeViewHolder

data class ShadowEdgePart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val direction: ShadowDirection = defaultShadowDirection,
    val height: Int = DEFAULT_HEIGHT,
    val cornerRadius: Int = DEFAULT_CORNER_RADIUS,
    val edgeColor: DynamicColor = ScreenPart.defaultFallbackColor
) : ScreenPart() {

    data class Properties(
        val gradientStartColor: DynamicColor? = null
    )

    enum class ShadowDirection {
        /**
         * Gson maps the JSON strings "up" and "down" to these constants.
         */
        @SerializedName("up")
        UP,
        @SerializedName("down")
        DOWN;
    }

    @Transient
    override val viewType: Int = 81

    companion object {
        const val DEFAULT_HEIGHT: Int = 0
        const val DEFAULT_CORNER_RADIUS: Int = 0
        /**
         * Without a direction, the shadow points DOWN; height and corner radius default to 0.
         */
        val defaultShadowDirection: ShadowDirection = ShadowDirection.DOWN
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        ScreenShadowEdgeViewHolder.create(parent)

    /**
     * The as? cast makes bind do nothing for a holder of another class instead of throwing a
     * ClassCastException.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenShadowEdgeViewHolder)?.setup(this)
    }
}
