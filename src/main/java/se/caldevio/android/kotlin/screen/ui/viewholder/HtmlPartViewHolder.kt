/*
 * Shows an HtmlPart's body in a WebView row, applying the part's margins before loading the body
 * through loadWithFonts.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.screen.model.HtmlPart
import se.caldevio.android.kotlin.util.loadWithFonts

class HtmlPartViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun setup(part: HtmlPart) {
        (itemView as? WebView)?.apply {
            applyMargins(part.margins)
            loadWithFonts(part.body)
        }
    }

    companion object {
        fun create(parent: ViewGroup): HtmlPartViewHolder {
            // Passing the parent without attaching to it lets RecyclerView add the view itself
            // while the layout params still match the parent.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_html_part, parent, false)
            return HtmlPartViewHolder(itemView)
        }
    }
}
