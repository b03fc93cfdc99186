/*
 * Draws a row of dots, one PrimaryIndicatorCircleView per page, with one dot marked active. setup
 * rebuilds the dots only when the count changes, and indicatorViewEnabled moves the active mark.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class HomePrimaryIndicatorView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
    ) : LinearLayout(context, attrs, defStyle) {
        // This starts at 0, so calling setup(0) on a new view skips the rebuild.
        private var previousNumberOfDots = 0

        private fun setupIndicatorView(numberOfDots: Int) {
            previousNumberOfDots = numberOfDots
            removeAllViewsInLayout()

            visibility = View.GONE
            // The row is hidden when there are zero dots or one dot.
            if (numberOfDots > 1) {
                visibility = View.VISIBLE
            }

            repeat(numberOfDots) {
                addView(PrimaryIndicatorCircleView(context))
            }

            // After each rebuild the first dot is active.
            indicatorViewEnabled(0)
        }

        fun indicatorViewEnabled(index: Int) {
            // An index outside 0 until childCount leaves every dot inactive. Every child must be a
            // PrimaryIndicatorCircleView, or the cast throws.
            repeat(childCount) { i ->
                (getChildAt(i) as PrimaryIndicatorCircleView).active = i == index
            }
        }

        fun setup(numberOfDots: Int) {
            if (numberOfDots != previousNumberOfDots) {
                setupIndicatorView(numberOfDots)
            }
        }
    }
