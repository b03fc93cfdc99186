package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Size

/**
 * A shape representation
 * @param size specifies the size of the shape
 * @param color specifies the color of the shape
 * @param cornerRadius specifies the corner radius for rounded corners
 */
data class Shape(
    val size: Size = defaultSize,
    val color: DynamicColor = defaultColor,
    val cornerRadius: Int = DEFAULT_CORNER_RADIUS,
) : ColumnContent() {
    companion object {
        /**
         * Zero width and height unless a size is passed; one instance is shared by all defaulted
         * shapes.
         */
        val defaultSize = Size(0, 0)
        val defaultColor = DynamicColor(ColorReference.primary)
        const val DEFAULT_CORNER_RADIUS = 0
    }
}
