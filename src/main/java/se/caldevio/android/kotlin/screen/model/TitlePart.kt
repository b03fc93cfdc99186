/*
 * A screen element that shows a title and an optional subtitle, with isHeading taken from the
 * accessibility info. create and bind pair it with ScreenTitleViewHolder.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenTitleViewHolder

data class TitlePart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    override val accessibilityInfo: AccessibilityInfo? = null,
    val title: String? = null,
    val subtitle: String? = null
) : ScreenPart() {

    @Transient
    override val viewType: Int = 27

    val isHeading: Boolean
        get() = accessibilityInfo?.header ?: false

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenTitleViewHolder.create(parent)
    }

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        // Holder types other than ScreenTitleViewHolder are skipped.
        if (viewHolder is ScreenTitleViewHolder) {
            viewHolder.setup(this)
        }
    }

    /**
     * Compares isHeading rather than accessibilityInfo itself. A null accessibilityInfo and one
     * with header false therefore count as equal when the other fields match, and no other
     * accessibility fields are compared.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is TitlePart -> super.equals(other) && title == other.title && subtitle == other.subtitle && isHeading == other.isHeading
        else -> false
    }

    /**
     * Mixes in the same fields that equals compares, so parts that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + isHeading.hashCode()
        return result
    }
}
