/*
 * A screen part that holds an HTML body and margins. It creates an HtmlPartViewHolder and, on
 * bind, hands itself to that holder's setup, silently ignoring holders of any other type.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.HtmlPartViewHolder

data class HtmlPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val body: String = "",
    val margins: Margins = Companion.defaultMargins
) : ScreenPart() {
    /**
     * Transient keeps this constant out of serialized data.
     */
    @Transient
    override val viewType = 931421

    companion object {
        val defaultMargins = Margins(0, 0, 0, 0)
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return HtmlPartViewHolder.create(parent)
    }

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? HtmlPartViewHolder)?.setup(this)
    }
}
