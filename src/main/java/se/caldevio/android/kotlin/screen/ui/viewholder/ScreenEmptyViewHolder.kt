/*
 * Supplies a placeholder row that binds no data: create inflates the empty-screen layout into the
 * parent's context, and VIEW_TYPE exposes a fixed view type of 0.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.R

class ScreenEmptyViewHolder
private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        const val VIEW_TYPE = 0
        fun create(parent: ViewGroup): ScreenEmptyViewHolder {
            // Passing false for attachToRoot leaves the attaching to RecyclerView, which adds item
            // views itself.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_screen_empty, parent, false)
            return ScreenEmptyViewHolder(view)
        }
    }
}
