/*
 * Renders one card of a screen as a rounded, elevated vertical list of five-column rows, lines,
 * spaces and maps, and animates changes to that list. The public draw and animateTransition calls
 * are forwarded to an injected CardPresenter, which receives this view in setup. The ICardView
 * overrides are the operations it can then perform: setting backgrounds and padding, and adding,
 * changing, removing or clearing child views. Animated adds and item changes queue animators in
 * pendingAnimations and return height amounts. runAnimations then resizes the card by a height
 * delta and plays every queued animator at once.
 */
package se.caldevio.android.kotlin.screen.ui.view.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.children
import androidx.recyclerview.widget.DiffUtil

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.extension.animateHeight
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.totalHeight
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.Shadow
import se.caldevio.android.kotlin.screen.model.card.CardPart
import se.caldevio.android.kotlin.screen.model.card.Item
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.CustomMapView
import se.caldevio.android.kotlin.screen.ui.view.fivecolumn.FiveColumnView
import se.caldevio.android.kotlin.util.DpUtil

class Card @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), KoinComponent, ICardView {

    /**
     * Koin resolves this lazily on first access, which is the setup call in init; the module
     * registers a factory, so each Card gets its own presenter.
     */
    private val presenter: CardPresenter by inject()
    private var container: LinearLayout
    /**
     * Animators built by the add and change methods wait here until runAnimations hands them to
     * one AnimatorSet.
     */
    private val pendingAnimations: MutableList<Animator> = mutableListOf()

    init {
        presenter.setup(this)

        // Lets the container and its elevation shadow draw into the padding that setMargins
        // applies to this card.
        clipToPadding = false
        // A Card built in code has no layout params yet; runAnimations rewrites
        // layoutParams.height, so defaults are supplied here.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        container = LinearLayout(context).apply {
            id = R.id.card_container
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            elevation = Shadow.MEDIUM.toPixel(context)
            // Clipping to the outline keeps children inside the rounded corners of the
            // GradientDrawable set by setCardBackground.
            clipToOutline = true
        }
        addView(container)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.destroy()
    }

    fun draw(
        cardPart: CardPart,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?
    ) {
        presenter.draw(cardPart, actionListener, inputListener)
    }

    fun animateTransition(
        items: CardPart,
        cardDiff: DiffUtil.DiffResult,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?
    ) {
        presenter.animatedTransition(items, cardDiff, actionListener, inputListener)
    }

    /**
     * Set optional background color to this card
     * If color is null remove background
     */
    override fun setBackground(color: Int?) {
        if (color != null) {
            setBackgroundColor(color)
        } else {
            background = null
        }
    }

    /**
     * Apply background to container of card-entities
     */
    override fun setCardBackground(color: Int, cornerRadius: Int) {
        container.background = GradientDrawable().apply {
            setColor(color)
            // cornerRadius is passed through DpUtil.pxFromDp before use, and a new drawable
            // replaces the old one on every call.
            setCornerRadius(DpUtil.pxFromDp(context, cornerRadius).toFloat())
        }
    }

    override fun setMargins(margins: Margins) {
        val leading = DpUtil.pxFromDp(context, margins.leading)
        val top = DpUtil.pxFromDp(context, margins.top)
        val trailing = DpUtil.pxFromDp(context, margins.trailing)
        val bottom = DpUtil.pxFromDp(context, margins.bottom)
        // The margins become padding of this card, so the container is inset within the card's own
        // bounds rather than the card being offset in its parent.
        setPadding(leading, top, trailing, bottom)
    }

    override fun addFiveColumnView(
        fiveColumn: Item.FiveColumn,
        position: Int,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?,
        shouldAnimate: Boolean
    ): Int {
        val view = drawFiveColumn(fiveColumn, actionListener, inputListener)
        // position must lie between 0 and the current child count, or addView throws.
        container.addView(view, position) // add view at given position
        // With animation the view is measured, an animator is queued and its height is returned;
        // without it 0 is returned, so the view adds nothing to the reported height.
        return if (shouldAnimate) handleHeightAnimation(view) else 0
    }

    override fun addLine(
        line: Item.Line,
        position: Int,
        shouldAnimate: Boolean
    ): Int {
        val view = drawLine(line)
        container.addView(view, position) // add view at given position
        return if (shouldAnimate) handleHeightAnimation(view) else 0
    }

    override fun addSpace(
        space: Item.Space,
        position: Int,
        shouldAnimate: Boolean
    ): Int {
        val view = drawSpace(space)
        container.addView(view, position) // add view at given position
        return if (shouldAnimate) handleHeightAnimation(view) else 0
    }

    override fun addMap(
        map: Item.Map,
        position: Int,
        shouldAnimate: Boolean,
        actionListener: ScreenActionViewHolder.Listener?
    ): Int {
        val view = drawMap(map, actionListener)
        container.addView(view, position) // add view at given position
        return if (shouldAnimate) handleHeightAnimation(view) else 0
    }

    override fun clearViews() {
        container.removeAllViews()
    }

    /**
     * Remove count amount of views starting a position
     *
     * @param position start index of removal
     * @param count number of items to remove
     * @return total height of removed items
     */
    override fun removeItems(position: Int, count: Int): Int {
        var height = 0
        (position until position + count).forEach {
            val viewToRemove = container.children.elementAt(it)
            ValueAnimator.ofInt(viewToRemove.measuredHeight, 0).apply {
                addUpdateListener { valueAnimator ->
                    viewToRemove.layoutParams = viewToRemove.layoutParams.apply {
                        this.height = valueAnimator.animatedValue as Int
                    }
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator?) {}
                    override fun onAnimationRepeat(animator: Animator?) {}
                    override fun onAnimationEnd(animator: Animator?) {
                        container.removeView(viewToRemove)
                    }

                    override fun onAnimationCancel(animator: Animator?) {}
                })
            }

            // A spec of 0 is UNSPECIFIED, so the view reports the height it wants regardless of
            // its current size, and totalHeight reads that.
            viewToRemove.measure(0, 0)
            height += viewToRemove.totalHeight()
        }

        // All removed views are detached in one call after the loop has read their heights, since
        // the loop's indices assume every child is still present.
        container.removeViews(position, count)
        return height
    }

    /**
     * Change item at position with corresponding type of new Item
     * Note that new item must have the same type as item at position
     *
     * @param position position of item to be changed
     * @param item new UI-item to replace item at position with
     * @return difference in height caused by new item at position
     */
    override fun changeItem(
        position: Int,
        item: Item,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?
    ): Int {
        val elementAtPosition = container.children.elementAt(position)
        // Read before redrawing so the height change can be computed afterwards.
        val prevHeight = elementAtPosition.totalHeight()

        // A FiveColumn item needs a FiveColumnView at position or the cast throws; Line and Space
        // update whatever view is there; other types, such as Map, are only logged and the view is
        // left unchanged.
        when (item) {
            is Item.FiveColumn -> (elementAtPosition as FiveColumnView).draw(
                item,
                actionListener,
                inputListener
            )
            is Item.Line -> updateLineProperties(item, elementAtPosition)
            is Item.Space -> updateSpaceProperties(item, elementAtPosition)
            else -> RemoteLog.w("Card", "item=$item | No-Op else clause, did you forget to add a branch?")
        }

        elementAtPosition.measure(0, 0)
        // Example: a row 48 px tall that measures 72 px after redraw gives 24, and an animator
        // starting from 48 is queued; an unchanged height queues nothing and returns 0.
        val diffHeight = elementAtPosition.totalHeight() - prevHeight
        if (diffHeight != 0) {
            pendingAnimations.add(elementAtPosition.animateHeight(prevHeight))
        }
        return diffHeight
    }

    override fun runAnimations(newHeight: Int) {
        // Animates from the current measured height to that height plus newHeight, e.g. 400 and
        // 120 give 400 to 520, and a newHeight of -50 shrinks the card to 350.
        ValueAnimator.ofInt(measuredHeight, measuredHeight + newHeight).apply {
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                // Assigning layoutParams requests a new layout, so the card resizes on every
                // frame.
                this@Card.layoutParams = this@Card.layoutParams.apply {
                    height = animatedValue
                }
            }
            // Queued with the children so the card's resize runs in step with their animations.
            pendingAnimations.add(this)
        }

        AnimatorSet().apply {
            // toList hands the set a snapshot, so clearing the queue next does not empty the set.
            playTogether(pendingAnimations.toList())
            // Cleared once handed to this set so the next transition starts with an empty queue.
            // Items added while this set runs are kept for the next set.
            pendingAnimations.clear()
            // Duration set on an AnimatorSet applies to every child, so each queued animation runs
            // 250 ms.
            duration = 250
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {}
            })
            start()
        }
    }

    private fun handleHeightAnimation(view: View): Int {
        view.measure(0, 0)
        // Called without a start height, unlike changeItem, which passes the height from before
        // the redraw.
        pendingAnimations.add(view.animateHeight())
        return view.totalHeight()
    }

    private fun drawFiveColumn(
        fiveColumn: Item.FiveColumn,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?
    ): View {
        return FiveColumnView(context).apply {
            draw(fiveColumn, actionListener, inputListener)
            tag = fiveColumn.id
        }
    }

    private fun drawLine(line: Item.Line): View {
        return View(context).apply {
            // Lines are fixed at 1 dp tall; only color, margins and tag come from the item.
            val height = DpUtil.pxFromDp(context, 1)

            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            updateLineProperties(line, this)
        }
    }

    private fun drawSpace(space: Item.Space): View {
        return View(context).apply {
            id
            val height = DpUtil.pxFromDp(context, space.height)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            background = null
            updateSpaceProperties(space, this)
        }
    }

    private fun drawMap(map: Item.Map, actionListener: ScreenActionViewHolder.Listener?): View {
        return CustomMapView(context).apply {
            draw(map, actionListener)
        }
    }

    /**
     * Shared by drawLine and changeItem, so creating and updating a line set the same properties.
     */
    private fun updateLineProperties(line: Item.Line, lineView: View) {
        lineView.setBackgroundColor(line.color.value)
        lineView.applyMargins(line.margins)
        lineView.tag = line.id
    }

    private fun updateSpaceProperties(space: Item.Space, spaceView: View) {
        // Only the height changes; reassigning layoutParams makes the new height take effect.
        spaceView.layoutParams = spaceView.layoutParams.apply {
            height = DpUtil.pxFromDp(context, space.height)
        }
        spaceView.tag = space.id
    }

}
