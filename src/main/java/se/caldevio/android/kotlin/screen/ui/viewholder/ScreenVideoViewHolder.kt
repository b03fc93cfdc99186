/*
 * Shows a VideoPart in a RecyclerView row and turns clicks on it into actions. setup stores the
 * part's action and the listener, sends the thumbnail tracking event if the part has one, and
 * hands the video view this holder as its click listener. onClick then sends the stored action to
 * the stored listener.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.VideoPart
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.view.ScreenVideo
import se.caldevio.android.kotlin.tracker.SnowplowTracker

class ScreenVideoViewHolder private constructor(root: View) :
    RecyclerView.ViewHolder(root), ScreenActionViewHolder, View.OnClickListener {
    override var actionListener: ScreenActionViewHolder.Listener? = null
    private val screenVideo: ScreenVideo = root.findViewById(R.id.screen_video)
    /**
     * Replaced on every bind, so a recycled row never reports the previous part's action.
     */
    private var action: Action? = null

    fun setup(
        videoPart: VideoPart,
        actionListener: ScreenActionViewHolder.Listener?
    ) {
        action = videoPart.action
        this.actionListener = actionListener
        // Fires on every bind, so scrolling a row back into view and rebinding it sends the event
        // again.
        videoPart.thumbnailAppearedTracker?.let { SnowplowTracker.get().track(it) }
        screenVideo.setup(videoPart, this)
    }

    override fun onClick(v: View) {
        // A part without an action makes clicks do nothing.
        val action = this.action ?: return
        this.actionListener?.onAction(ActionEvent(v, action))
    }

    companion object {
        fun create(parent: ViewGroup): ScreenVideoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_screen_video, parent, false)
            return ScreenVideoViewHolder(view)
        }
    }
}
