/*
 * Contract the card presenter drives, made of styling setters, one add method per item kind,
 * removal, in-place change and animation. Each add, change and remove method returns an Int that
 * the presenter adds or subtracts to get the total height change.
 */
package se.caldevio.android.kotlin.screen.ui.view.card

import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.card.Item
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.mvp.BaseViewContract

interface ICardView : BaseViewContract.View {
    fun clearViews()
    fun setMargins(margins: Margins)
    fun setCardBackground(color: Int, cornerRadius: Int)
    fun setBackground(color: Int?)
    fun addSpace(space: Item.Space, pos: Int, animate: Boolean): Int
    fun addLine(line: Item.Line, pos: Int, animate: Boolean): Int
    fun addFiveColumnView(
        fiveColumn: Item.FiveColumn,
        pos: Int,
        listener: ScreenActionViewHolder.Listener?,
        inputEvent: ScreenInputEvent.Listener?,
        animate: Boolean
    ): Int

    fun addMap(map: Item.Map, pos: Int, animate: Boolean, listener: ScreenActionViewHolder.Listener?): Int
    fun removeItems(position: Int, count: Int): Int
    fun changeItem(
        position: Int,
        item: Item,
        listener: ScreenActionViewHolder.Listener?,
        inputEvent: ScreenInputEvent.Listener?
    ): Int

    /**
     * The presenter passes the accumulated change from its transition here, not an absolute
     * height.
     */
    fun runAnimations(newHeight: Int)
}
