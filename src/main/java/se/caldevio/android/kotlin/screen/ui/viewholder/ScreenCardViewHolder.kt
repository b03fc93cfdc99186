/*
 * Wraps a Card view built in code, with two bind paths. A plain bind redraws the card from the
 * part, while a payload bind animates from the current contents to the new part using a diff
 * result.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.card.CardPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.card.Card

class ScreenCardViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setup(
        part: CardPart,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?
    ) {
        (itemView as Card).draw(part, actionListener, inputListener)
    }

    /**
     * Acts only when exactly one payload arrives, and that payload must be a DiffUtil.DiffResult
     * or the cast throws. With zero or several payloads the card is left as it is.
     */
    fun setup(
        part: CardPart,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?,
        payload: List<Any?>
    ) {
        if (payload.size == 1) {
            (itemView as Card).animateTransition(
                part,
                payload.first() as DiffUtil.DiffResult,
                actionListener,
                inputListener
            )
        }
    }

    companion object {

        fun create(parent: ViewGroup): ScreenCardViewHolder {
            // The Card is created directly rather than inflated, which is what makes the itemView
            // casts to Card above hold.
            val card = Card(parent.context)
            return ScreenCardViewHolder(card)
        }
    }
}
