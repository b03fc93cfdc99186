/*
 * Binds an AttributedLabelPart to a recycled list row whose views come from the companion factory,
 * since the constructor is private. Each call to setup sets the attributed text, turns the part's
 * four dp margins into pixel padding on the text view and sets the heading accessibility flag.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading
import se.caldevio.android.kotlin.screen.model.AttributedLabelPart
import se.caldevio.android.kotlin.util.DpUtil

class ScreenAttributedLabelViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById<View>(R.id.textView) as TextView

    fun setup(part: AttributedLabelPart) {
        textView.setXMLAttributedText(part.attributedText)

        val leadingMargin = DpUtil.pxFromDp(itemView.context, part.leadingMargin)
        val topMargin = DpUtil.pxFromDp(itemView.context, part.topMargin)
        val trailingMargin = DpUtil.pxFromDp(itemView.context, part.trailingMargin)
        val bottomMargin = DpUtil.pxFromDp(itemView.context, part.bottomMargin)
        // The margins become padding inside the text view, not layout margins, and all four are
        // written on every bind, so nothing carries over from a previous part.
        textView.setPadding(leadingMargin, topMargin, trailingMargin, bottomMargin)

        // The flag is passed on every bind, true or false, so a recycled row does not keep a
        // heading role from an earlier part.
        textView.setCompatAccessibilityHeading(part.isHeading)
    }

    companion object {
        fun create(parent: ViewGroup): ScreenAttributedLabelViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_holder_screen_attributed_label,
                    parent, false)
            return ScreenAttributedLabelViewHolder(view)
        }
    }
}
