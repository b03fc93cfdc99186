/*
 * Describes a shape part with a height, a quadY value, a colour and a fill flag. create builds a
 * ScreenShapeViewHolder, and bind hands this model to its setup.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenShapeViewHolder

data class ShapePart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val height: Int = DEFAULT_HEIGHT,
    val quadY: Int = DEFAULT_QUAD_Y,
    val color: DynamicColor = defaultColor,
    val fill: Boolean = DEFAULT_FILL
) : ScreenPart() {

    @Transient
    override val viewType: Int = 29

    /**
     * Constructor defaults: height and quadY of 75, filled, in white.
     */
    companion object {
        const val DEFAULT_HEIGHT: Int = 75
        const val DEFAULT_QUAD_Y: Int = 75
        const val DEFAULT_FILL: Boolean = true

        val defaultColor: DynamicColor = DynamicColor(ColorReference.white)
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        ScreenShapeViewHolder.create(parent)

    /**
     * A holder of another class is ignored rather than cast by force.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenShapeViewHolder)?.setup(this)
    }
}
