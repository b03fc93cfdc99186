/*
 * A thin RecyclerView row that hosts a RatingInputView. It gives the view itself, both as the
 * input event holder and as the action view holder, so the view reaches the adapter's listeners
 * through this holder's fields. setup only stores the two listeners and passes the part to the
 * view. create inflates the row layout without attaching it.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.model.RatingInputPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.RatingInputView

class ScreenRatingInputViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    ScreenInputEvent,
    ScreenActionViewHolder {

    override var inputEventListener: ScreenInputEvent.Listener? = null
    override var actionListener: ScreenActionViewHolder.Listener? = null

    /**
     * The cast requires the rating_input view in the layout to be a RatingInputView. Otherwise
     * construction fails.
     */
    private val ratingInputView = itemView.findViewById<View>(R.id.rating_input) as RatingInputView

    fun setup(ratingInputPart: RatingInputPart, inputEventListener: ScreenInputEvent.Listener?, actionListener: ScreenActionViewHolder.Listener?) {
        // The listeners are stored before this holder is given to the view, and they are replaced
        // on every bind. A reused row therefore never reports to the listeners of an earlier bind.
        this.inputEventListener = inputEventListener
        this.actionListener = actionListener

        ratingInputView.setup(
            ratingInputPart,
            inputListener = this,
            actionViewHolder = this
        )
    }

    companion object {
        fun create(parent: ViewGroup): ScreenRatingInputViewHolder {
            return ScreenRatingInputViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_screen_rating_input, parent, false)
            )
        }
    }
}
