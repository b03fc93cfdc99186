package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenAttributedLabelViewHolder

/**
 * Represents a text to display.
 *
 * @param id A custom identifier of the part
 * @param bgColor A background color for the view
 * @param accessibilityInfo Accessibility information for the label
 * @param attributedText A [XMLAttributedText] holding the text to display
 * @param topMargin The top margin to apply
 * @param bottomMargin The bottom margin to apply
 * @param leadingMargin The leading margin to apply
 * @param trailingMargin The trailing margin to apply
 */

data class AttributedLabelPart(
        override val id: String = "",
        override val bgColor: DynamicColor? = defaultFallbackColor,
        override val accessibilityInfo: AccessibilityInfo? = null,
        val attributedText: XMLAttributedText? = null,
        val topMargin: Int = DEFAULT_TOP_MARGIN,
        val bottomMargin: Int = DEFAULT_BOTTOM_MARGIN,
        val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
        val trailingMargin: Int = DEFAULT_TRAILING_MARGIN) : ScreenPart() {

    /** True if the accessibility info marks this label as a header. */
    val isHeading: Boolean
        get() = accessibilityInfo?.header ?: false

    /**
     * Transient so serializers that honour the modifier skip this fixed, per-class value.
     */
    @Transient
    override val viewType: Int = 24

    override fun create(parent: ViewGroup) = ScreenAttributedLabelViewHolder.create(parent)

    /**
     * A holder of another type is left unbound rather than causing a cast failure.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenAttributedLabelViewHolder)?.setup(this)
    }

    /**
     * Replaces the data-class equality. accessibilityInfo is compared here only through isHeading,
     * so a null info and one with header false count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AttributedLabelPart) return false
        return super.equals(other) &&
                attributedText == other.attributedText &&
                topMargin == other.topMargin &&
                bottomMargin == other.bottomMargin &&
                leadingMargin == other.leadingMargin &&
                trailingMargin == other.trailingMargin &&
                isHeading == other.isHeading
    }

    /**
     * Must hash exactly the fields equals compares, including isHeading, so that equal parts give
     * equal hashes. A null attributedText contributes 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (attributedText?.hashCode() ?: 0)
        result = 31 * result + topMargin.hashCode()
        result = 31 * result + bottomMargin.hashCode()
        result = 31 * result + leadingMargin.hashCode()
        result = 31 * result + trailingMargin.hashCode()
        result = 31 * result + isHeading.hashCode()
        return result
    }

    companion object {
        const val DEFAULT_TOP_MARGIN = 4
        const val DEFAULT_BOTTOM_MARGIN = 4
        const val DEFAULT_LEADING_MARGIN = 16
        const val DEFAULT_TRAILING_MARGIN = 16
    }
}
