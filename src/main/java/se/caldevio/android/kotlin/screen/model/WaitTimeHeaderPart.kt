package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenWaitTimeHeaderViewHolder

data class WaitTimeHeaderPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val timeText: XMLAttributedText,
    val blobColor: DynamicColor,
    val animationUrl: String?,
    val innerBlobColor: DynamicColor,
    val outerBlobColor: DynamicColor,
    val maskColor: DynamicColor,
    val accessibilityLabel: String
) : ScreenPart() {

    /**
     * Kept out of the serialized form. RecyclerView uses this value to choose the holder that
     * create() builds, so it must differ from every other part's viewType. A getter, because Gson
     * builds this class without its constructor, which would leave a stored value at 0.
     */
    override val viewType: Int
        get() = 931425

    override fun create(parent: ViewGroup) = ScreenWaitTimeHeaderViewHolder.create(parent) as RecyclerView.ViewHolder

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenWaitTimeHeaderViewHolder)?.setup(this)
    }
}
