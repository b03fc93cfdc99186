/*
 * Describes one screen section that shows a map snapshot around a coordinate, with optional text,
 * a pin image and layout settings. viewType tells it apart from other ScreenPart kinds. create
 * builds the matching ScreenMapSnapshotViewHolder, and bind hands this part and its actionListener
 * to that holder.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.Transient
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenMapSnapshotViewHolder

/**
 * Every value has a default, so a part built with no arguments sits at coordinate 0.0, 0.0 with a
 * visible map height of 100 and no action.
 */
data class MapSnapshotPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = DynamicColor(ColorReference.white),
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val coordinateDelta: Double = 0.0,
    val visibleMapHeight: Int = DEFAULT_VISIBLE_MAP_HEIGHT,
    val gradientHeight: Int = DEFAULT_GRADIENT_HEIGHT,
    val attributedText: XMLAttributedText? = null,
    val pinImage: RemoteImage = RemoteImage(),
    val pinImageVerticalOffset: Double = DEFAULT_PIN_IMAGE_VERTICAL_OFFSET,
    val cornerRadius: Double = DEFAULT_CORNER_RADIUS,
    val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
    val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,
    val action: Action? = null
) : ScreenPart() {

    companion object {
        val defaultBackgroundColor: DynamicColor = DynamicColor(ColorReference.white)

        const val DEFAULT_VISIBLE_MAP_HEIGHT = 100
        const val DEFAULT_GRADIENT_HEIGHT = 0

        const val DEFAULT_PIN_IMAGE_VERTICAL_OFFSET = 0.0
        const val DEFAULT_CORNER_RADIUS = 0.0

        const val DEFAULT_LEADING_MARGIN = 0
        const val DEFAULT_TRAILING_MARGIN = 0
    }

    /**
     * Transient keeps the constant 77 out of Java serialization. Because it is declared outside
     * the constructor, it is also left out of equals and copy.
     */
    @Transient
    override val viewType = 77

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenMapSnapshotViewHolder.create(parent)
    }

    /**
     * The safe cast skips any holder of another type, so nothing is bound to it.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenMapSnapshotViewHolder)?.setup(this, actionListener)
    }

}
