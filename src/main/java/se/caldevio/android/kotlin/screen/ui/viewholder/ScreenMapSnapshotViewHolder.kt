/*
 * Uses a CustomMapView built in code as the whole item view, and passes each map snapshot part and
 * the action listener straight to its draw method.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.screen.model.MapSnapshotPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.ui.view.CustomMapView

class ScreenMapSnapshotViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView), ScreenActionViewHolder {
    override var actionListener: ScreenActionViewHolder.Listener? = null

    companion object {
        fun create(parent: ViewGroup): ScreenMapSnapshotViewHolder {
            return ScreenMapSnapshotViewHolder(CustomMapView(parent.context))
        }
    }

    /**
     * The cast always holds: the constructor is private, and create, its only caller, always
     * passes a CustomMapView.
     */
    fun setup(part: MapSnapshotPart, actionListener: ScreenActionViewHolder.Listener?) {
        (itemView as CustomMapView).draw(part, actionListener)
    }
}
