/*
 * Item animator that skips change animations for card view holders whose old and new holders share
 * an item id. Every other case, including differing ids or other holder types, falls through to
 * the default change animation.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenCardViewHolder

class ScreenItemAnimator : DefaultItemAnimator() {

    override fun animateChange(oldHolder: RecyclerView.ViewHolder,
                               newHolder: RecyclerView.ViewHolder,
                               fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        return if (handleCustomAnimations(oldHolder, newHolder)) {
            // Returning false tells RecyclerView no pending animation was scheduled, so
            // runPendingAnimations is not needed for this change.
            false // This indicates no animation
        } else {
            super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY)
        }
    }

    private fun handleCustomAnimations(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder): Boolean {
        if (oldHolder.itemId != newHolder.itemId) return false

        return when (oldHolder) {
            is ScreenCardViewHolder -> handleCardChangeAnimation(oldHolder, newHolder)
            else -> false
        }
    }

    private fun handleCardChangeAnimation(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder): Boolean {
        // Both holders must be reported finished, or RecyclerView keeps treating them as animating
        // and does not release or recycle them.
        dispatchAnimationFinished(newHolder)
        dispatchAnimationFinished(oldHolder)
        return true
    }
}
