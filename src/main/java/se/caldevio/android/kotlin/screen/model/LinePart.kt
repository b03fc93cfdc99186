/*
 * Describes a thin horizontal line row on a screen, with its thickness, margins and color, and
 * places it in a RecyclerView: create makes a ScreenLineViewHolder and bind passes this part to
 * it. By default the line is one unit thick, inset twenty units on each side and drawn in the text
 * color. Equality and hashing compare every constructor property directly, without calling the
 * parent's versions.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenLineViewHolder

data class LinePart(
        override val id: String = "",
        override val bgColor: DynamicColor? = defaultFallbackColor,
        val height: Int = DEFAULT_HEIGHT,
        val topMargin: Int = DEFAULT_TOP_MARGIN,
        val bottomMargin: Int = LinePart.DEFAULT_BOTTOM_MARGIN,
        val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
        val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,
        val color: DynamicColor = defaultColor
) : ScreenPart() {

    /**
     * Being transient keeps this field out of Gson serialization. The value 45 sets line rows
     * apart from other row kinds, such as images at 42.
     */
    @Transient
    override val viewType: Int = 45

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder = ScreenLineViewHolder.create(parent)

    /**
     * Only a ScreenLineViewHolder gets set up; any other holder is left unchanged.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenLineViewHolder)?.setup(this)
    }

    /**
     * Checks every constructor property, including id, so two otherwise identical lines with
     * different ids are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LinePart) return false

        if (id != other.id) return false
        if (bgColor != other.bgColor) return false
        if (height != other.height) return false
        if (topMargin != other.topMargin) return false
        if (bottomMargin != other.bottomMargin) return false
        if (leadingMargin != other.leadingMargin) return false
        if (trailingMargin != other.trailingMargin) return false
        if (color != other.color) return false

        return true
    }

    /**
     * Combines the same properties that equals checks, in the usual 31-multiplier pattern, so
     * equal lines always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        result = 31 * result + height.hashCode()
        result = 31 * result + topMargin.hashCode()
        result = 31 * result + bottomMargin.hashCode()
        result = 31 * result + leadingMargin.hashCode()
        result = 31 * result + trailingMargin.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    companion object {
        const val DEFAULT_HEIGHT: Int = 1
        const val DEFAULT_TOP_MARGIN: Int = 0
        const val DEFAULT_BOTTOM_MARGIN: Int = 0
        const val DEFAULT_LEADING_MARGIN: Int = 20
        const val DEFAULT_TRAILING_MARGIN: Int = 20
        /**
         * Created once in the companion object and shared by every line that uses the default
         * color.
         */
        val defaultColor: DynamicColor = DynamicColor(ColorReference.text)
    }
}
