/*
 * Renders a CardPart onto an ICardView in one of two ways. draw applies the card styling, clears
 * the view and adds every visible item. animatedTransition applies the styling and then replays a
 * DiffUtil result as inserts, changes and removals, adding up the Int each view call returns
 * before asking the view to animate. setup must run before either path, and the listeners stored
 * by the last draw or transition are the ones handed to item views.
 */
package se.caldevio.android.kotlin.screen.ui.view.card

import androidx.recyclerview.widget.BatchingListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.card.CardPart
import se.caldevio.android.kotlin.screen.model.card.Item
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.mvp.BaseViewContract

class CardPresenter : BaseViewContract.Presenter<ICardView> {

    /**
     * Reading this before setup has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var view: ICardView

    var index: Int = 0

    override fun setup(v: ICardView) {
        view = v
    }

    var inputListener: ScreenInputEvent.Listener? = null
    var actionListener: ScreenActionViewHolder.Listener? = null

    /**
     * Drops the listener references so that items drawn afterwards through drawItem receive null
     * listeners.
     */
    fun destroy() {
        actionListener = null
        inputListener = null
    }

    fun draw(
        cardPart: CardPart,
        actionViewListener: ScreenActionViewHolder.Listener?,
        inputEvent: ScreenInputEvent.Listener?
    ) {

        actionListener = actionViewListener
        inputListener = inputEvent
        updateProperties(cardPart)
        view.clearViews()

        for (item in cardPart.visibleItems) {
            // FiveColumn items without their own background take the card colour, and this writes
            // into the item itself, so the value stays set for later draws of the same object.
            if (item is Item.FiveColumn && item.bgColor == null) item.bgColor =
                cardPart.cardColor
            drawItem(item, -1, false)
        }
    }

    fun animatedTransition(
        cardPart: CardPart,
        cardDiff: DiffUtil.DiffResult,
        listener: ScreenActionViewHolder.Listener?,
        inputEventListener: ScreenInputEvent.Listener?
    ) {

        actionListener = listener
        inputListener = inputEventListener
        updateProperties(cardPart)
        // Accumulates the card's height change over all batched updates
        var heightChange = 0
        // BatchingListUpdateCallback merges consecutive updates of the same kind before forwarding
        // them, and dispatchUpdatesTo runs synchronously, so heightChange is final when
        // runAnimations is called below.
        cardDiff.dispatchUpdatesTo(BatchingListUpdateCallback(object : ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                // Positions index the new visibleItems list, so onChanged(2, 3) refreshes items 2,
                // 3 and 4.
                for (pos in (position until (count + position))) {
                    heightChange += view.changeItem(
                        pos,
                        cardPart.visibleItems[pos],
                        actionListener,
                        inputListener
                    )
                }
            }

            override fun onInserted(position: Int, count: Int) {
                for (pos in (position until (count + position))) {
                    heightChange += drawItem(cardPart.visibleItems[pos], pos, true)
                }
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onRemoved(position: Int, count: Int) {
                // The view reports the size it removed, so removals reduce the total.
                heightChange -= view.removeItems(position, count)
            }
        }))
        // This receives the net change; for example, inserts reporting 40 and a removal reporting
        // 16 pass 24.
        view.runAnimations(heightChange)
    }

    private fun updateProperties(cardPart: CardPart) {
        view.setBackground(cardPart.bgColor?.value)
        view.setCardBackground(cardPart.cardColor.value, cardPart.cornerRadius)
        view.setMargins(cardPart.margins)
    }

    fun drawItem(item: Item, position: Int, shouldAnimate: Boolean): Int {
        // This when has no else branch, so it compiles only while every Item subtype is covered,
        // and a new subtype must be added here.
        return when (item) {
            is Item.Line -> view.addLine(item, position, shouldAnimate)
            is Item.Space -> view.addSpace(item, position, shouldAnimate)
            is Item.FiveColumn -> view.addFiveColumnView(
                item,
                position,
                actionListener,
                inputListener,
                shouldAnimate
            )
            is Item.Map -> view.addMap(item, position, shouldAnimate, actionListener)
        }
    }
}
