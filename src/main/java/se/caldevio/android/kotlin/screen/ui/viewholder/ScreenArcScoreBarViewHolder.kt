/*
 * Binds an ArcScoreBarPart to a score-gauge row. setup sizes the arc view as a square, fills the
 * score, copy, minimum and maximum text views with attributed text, and shifts the minimum and
 * maximum labels sideways. It then passes the score range, colors and stroke width to the arc
 * view. Each setup call sets all of these again, so a recycled row shows only the new part's
 * values.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.databinding.ViewHolderScreenArcScoreBarBinding
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.ArcScoreBarPart
import se.caldevio.android.kotlin.util.DpUtil

class ScreenArcScoreBarViewHolder private constructor(
    val binding: ViewHolderScreenArcScoreBarBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun setup(part: ArcScoreBarPart) {
        val displayMetrics = DisplayMetrics()
        val windowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The cast requires the arc view's parent in the layout to be a ConstraintLayout.
        val lp: ConstraintLayout.LayoutParams =
            binding.arcProgressBar.layoutParams as ConstraintLayout.LayoutParams

        // Width and height both come from part.height, so the arc is square; a height of 200 gives
        // a 200dp by 200dp view.
        lp.height = DpUtil.pxFromDp(itemView.context, part.height)
        lp.width = DpUtil.pxFromDp(itemView.context, part.height)
        // Assigning the params back makes the view lay itself out again at the new size.
        binding.arcProgressBar.layoutParams = lp

        binding.score.setXMLAttributedText(part.attributedTextScore)
        binding.scoreCopy.setXMLAttributedText(part.attributedTextScoreCopy)
        binding.minScore.setXMLAttributedText(part.attributedTextMinScore)
        binding.maxScore.setXMLAttributedText(part.attributedTextMaxScore)

        // translationX moves only the drawn position, not the layout. Positive values shift right
        // for both labels, so a leadingMargin of 16 moves the minimum label 16dp right.
        binding.minScore.translationX = DpUtil.pxFromDp(itemView.context, part.leadingMargin).toFloat()
        binding.maxScore.translationX = DpUtil.pxFromDp(itemView.context, part.trailingMargin).toFloat()

        binding.arcProgressBar.setScore(part.score)
        binding.arcProgressBar.setMinScore(part.minScore)
        binding.arcProgressBar.setMaxScore(part.maxScore)
        // Missing colors are passed to the arc view as null.
        binding.arcProgressBar.setProgressColor(part.progressColor?.value)
        binding.arcProgressBar.setStrokeWidth(part.strokeWidth)
        binding.arcProgressBar.setSecondaryColor(part.secondaryColor?.value)
    }

    companion object {
        fun create(parent: ViewGroup): ScreenArcScoreBarViewHolder {
            val binding = ViewHolderScreenArcScoreBarBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ScreenArcScoreBarViewHolder(binding)
        }
    }
}
