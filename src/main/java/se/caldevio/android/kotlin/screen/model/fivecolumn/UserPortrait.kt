/*
 * Describes a portrait column item: its size, optional background colour, image and text, a
 * required circle colour and a corner radius, with size and radius defaulting to zero.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size

data class UserPortrait(
    val size: Size = Size(0, 0),
    val bgColor: DynamicColor? = null,
    val circleColor: DynamicColor,
    val image: RemoteImage? = null,
    val text: XMLAttributedText? = null,
    val cornerRadius: Int = 0
) : ColumnContent() {

    companion object {
        /**
         * circleColor has no default, so this primary-colour reference is kept here for callers to
         * pass.
         */
        val defaultCircleColor = DynamicColor(ColorReference.primary)
    }
}
