/*
 * Slides a details panel up from below and back down, moves a location view by the same offset,
 * and fades the panel as it moves away. show and hide each replace the shared animator fields and
 * cancel the other's running animator. Because of this, switching direction midway starts from the
 * current translationY instead of jumping. The hidden offset is the panel's height plus its bottom
 * margin. The panel is made visible before it is shown and set to gone when a hide animation ends.
 */
package se.caldevio.android.kotlin.flex.nodes.map.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible

class MarkerDetailsAnimation {

    private var showAnimator: ValueAnimator = ValueAnimator()
    private var hideAnimator: ValueAnimator = ValueAnimator()

    fun show(detailsView: View, locationView: View) {

        // Does nothing when the panel is already visible and no hide is running, so repeated show
        // calls are ignored.
        if (hideAnimator.isRunning || detailsView.visibility != View.VISIBLE) {
            if (hideAnimator.isRunning) {
                hideAnimator.cancel()
            }
            // This must come after the cancel, because Android calls onAnimationEnd on cancel, and
            // that listener sets the panel to gone.
            detailsView.visible()

            // A panel that was gone has a height of 0, so it is measured to find the height it
            // will take.
            val viewHeight = if (detailsView.height > 0) detailsView.height else measuredHeightOf(detailsView)
            val height =
                viewHeight + ((detailsView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                    ?: 0)

            // Example: a height of 200 px plus a 16 px margin starts the panel at 216 px when it
            // comes from hidden; a hide cancelled at 100 px resumes from 100.
            val startPosition =
                if (detailsView.translationY != 0f) detailsView.translationY.toFloat() else height.toFloat()

            detailsView.alpha = 1 - (startPosition / viewHeight)
            // The offset and alpha are set before the start so the first frame matches where the
            // panel already is.
            detailsView.translationY = startPosition
            showAnimator = ValueAnimator.ofFloat(startPosition, 0F)
            showAnimator.duration = ANIMATION_DURATION
            showAnimator.addUpdateListener {
                val value = it.animatedValue as Float
                detailsView.translationY = value
                locationView.translationY = value
                detailsView.alpha = 1 - ((value / height))
            }

            showAnimator.start()
        }
    }

    private fun measuredHeightOf(view: View): Int {
        val parentWidth = (view.parent as? View)?.width ?: 0
        val widthSpec =
            if (parentWidth > 0) View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
            else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measures with the parent's width as an upper bound and no height limit, which gives the
        // panel's natural content height.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return view.measuredHeight
    }

    fun hide(detailsView: View, locationView: View) {
        if (showAnimator.isRunning) {
            showAnimator.cancel()
        }

        val startPosition =
            if (detailsView.translationY != 0f) detailsView.translationY.toFloat() else 0f
        val endPosition =
            detailsView.height + ((detailsView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0)

        detailsView.translationY = startPosition
        hideAnimator =
            ValueAnimator.ofFloat(startPosition, endPosition.toFloat())
        hideAnimator.duration = ANIMATION_DURATION
        hideAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            detailsView.translationY = value
            locationView.translationY = value
            detailsView.alpha = 1 - ((value / endPosition))
        }

        hideAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Required by interface (empty)
            }

            // This also runs when show cancels this animator, so the location view snaps back to 0
            // at that moment.
            override fun onAnimationEnd(animation: Animator) {
                locationView.translationY = 0f
                detailsView.gone()
            }

            override fun onAnimationCancel(animation: Animator) {
                // Required by interface (empty)
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Required by interface (empty)
            }
        })
        hideAnimator.start()
    }
}
