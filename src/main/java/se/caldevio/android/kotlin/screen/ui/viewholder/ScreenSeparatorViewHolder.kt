/*
 * Binds one separator row of a RecyclerView list. The factory inflates the binding, and setup
 * applies a semibold font, the part's text and its height, converted from dp to pixels. It then
 * either removes the layout's padding and hides both lines when there is no text, or restores the
 * padding captured at construction and shows them. Both branches set padding and visibility every
 * time, so a recycled holder never keeps the state left by a row it showed before.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderScreenSeparatorBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.screen.model.SeparatorPart
import se.caldevio.android.kotlin.util.DpUtil

class ScreenSeparatorViewHolder private constructor(val binding: ViewHolderScreenSeparatorBinding) :
    RecyclerView.ViewHolder(binding.root), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which happens in setup.
     */
    private val appFont by inject<AppFont>()

    /**
     * Looked up by id and safe-cast, so it is null if the layout has no TextView under that id.
     * Setup then skips the font, text and height, and the empty-text check treats the row as
     * empty.
     */
    val textView: TextView? = itemView.findViewById<View>(R.id.textView) as? TextView
    private val firstLine = binding.firstLine
    private val secondLine = binding.secondLine
    /**
     * The layout's own padding, given back to a recycled holder that shows text again.
     */
    private val padding = binding.constraintLayout.run { intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom) }

    fun setup(part: SeparatorPart) {
        textView?.typeface = appFont.semiBold
        textView?.text = part.text
        textView?.layoutParams?.let {
            // For example, a part height of 24 is converted to pixels for the current screen
            // density before being stored on the existing layout params.
            it.height = DpUtil.pxFromDp(itemView.context, part.height).toInt()
        }
        // If no text, make constraint layout padding 0 and hide the lines
        if (textView?.text.isNullOrEmpty()) {
            // The zeroed padding can be restored later because the padding array was read when the
            // holder was built, before any setup call could clear it.
            binding.constraintLayout.setPadding(0, 0, 0, 0)
            firstLine.visibility = View.INVISIBLE
            secondLine.visibility = View.INVISIBLE
        } else {
            // The two lines are visible only when there is text.
            binding.constraintLayout.setPadding(padding[0], padding[1], padding[2], padding[3])
            firstLine.visibility = View.VISIBLE
            secondLine.visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(parent: ViewGroup): ScreenSeparatorViewHolder {
            // The view is not attached to the parent here; RecyclerView adds it when the holder is
            // laid out.
            val binding = ViewHolderScreenSeparatorBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ScreenSeparatorViewHolder(binding)
        }
    }

}
