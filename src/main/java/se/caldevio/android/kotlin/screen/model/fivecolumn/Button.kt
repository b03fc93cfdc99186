/*
 * Describes a button column item: a title, the action it triggers, padding, corner radius, normal
 * and highlight colors, and up to two optional icons.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.screen.model.action.Action

data class Button (
    val title: XMLAttributedText = XMLAttributedText.EMPTY,
    val action: Action = Action.empty,
    val padding: Padding = Padding(),
    val cornerRadius: Int = 0,
    val color: DynamicColor = defaultColor,
    val highlightColor: DynamicColor = defaultHighLightColor,
    val minimumHeight: Int? = null,
    val iconTitleGutter: Int = 0,
    val icon: Icon? = null,
    val edgeIcon: Icon? = null
) : ColumnContent() {
    /**
     * Default colors come from the primary and primaryPress branding references, so the highlight
     * color follows the branding unless set explicitly.
     */
    companion object {
        val defaultColor = DynamicColor(ColorReference.primary)
        val defaultHighLightColor = DynamicColor(ColorReference.primaryPress)
    }

    /**
     * Places an icon on the left or right of the title.
     */
    enum class IconSide {
        RIGHT,
        LEFT
    }

    /**
     * An icon's image, optional explicit size and side; it sits on the right unless a side is
     * given.
     */
    data class Icon(
        val image: RemoteImage = RemoteImage(),
        val size: Size? = null,
        val side: IconSide = IconSide.RIGHT
    )
}
