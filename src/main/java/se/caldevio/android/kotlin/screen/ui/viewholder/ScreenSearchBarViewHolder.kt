/*
 * A RecyclerView row that wraps a ScreenSearchBar. setup stores the part's action and the
 * listener, then passes the part and this holder, as the click listener, to the search bar. When a
 * view that the search bar wires to this holder is clicked, onClick sends the stored action with
 * that view to the listener. Instances come only from create, which inflates the row without
 * attaching it.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.SearchBarPart
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.view.ScreenSearchBar

class ScreenSearchBarViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView),
    ScreenActionViewHolder,
    View.OnClickListener {

    override var actionListener: ScreenActionViewHolder.Listener? = null
    private var action: Action? = null
    /**
     * The cast requires the screen_search_bar view in the layout to be a ScreenSearchBar.
     * Otherwise construction fails.
     */
    private val searchBar = itemView.findViewById<View>(R.id.screen_search_bar) as ScreenSearchBar

    fun setup(part: SearchBarPart, actionListener: ScreenActionViewHolder.Listener?) {
        this.action = part.action
        this.actionListener = actionListener

        // The action and listener are stored before this call, so a click handled after setup
        // sends the current part's action.
        searchBar.setup(part, this)
    }

    override fun onClick(v: View) {
        // If either the action or the listener is null, the click does nothing. The clicked view
        // is passed on as triggeringView.
        this.action?.let {
            this.actionListener?.onAction(
                ActionEvent(
                    triggeringView = v,
                    action = it
                )
            )
        }
    }

    companion object {
        fun create(parent: ViewGroup): ScreenSearchBarViewHolder {
            return ScreenSearchBarViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_holder_screen_search_bar,
                    parent,
                    false
                )
            )
        }
    }
}
