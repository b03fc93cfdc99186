/*
 * Describes one arced score gauge for a screen list, holding its score range, current score,
 * texts, colors, size and margins, with defaults from the companion object. The list asks the part
 * to create its view holder, which the holder class builds from the parent, and later to bind that
 * holder, which hands this part to the holder's setup.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenArcScoreBarViewHolder

/**
 * Represents a score/gauge with an arced progress bar, ranging from [minScore] to [maxScore].
 *
 * [attributedTextScore] holds the main text of the control, [attributedTextMinScore] and [attributedTextMaxScore]
 * the texts for the bounds of the score range.
 */

data class ArcScoreBarPart(
        override val id: String = "",
        override val bgColor: DynamicColor = defaultFallbackColor,
        val minScore: Float = DEFAULT_MIN_SCORE,
        val maxScore: Float = DEFAULT_MAX_SCORE,
        val score: Float = DEFAULT_SCORE,
        val attributedTextScore: XMLAttributedText? = null,
        val attributedTextMinScore: XMLAttributedText? = null,
        val attributedTextMaxScore: XMLAttributedText? = null,
        val attributedTextScoreCopy: XMLAttributedText? = null,
        val secondaryColor: DynamicColor? = defaultFallbackColor,
        val progressColor: DynamicColor? = defaultFallbackColor,
        val height: Int = DEFAULT_HEIGHT,
        val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
        val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,
        val strokeWidth: Float = DEFAULT_STROKE_WIDTH
        ) : ScreenPart() {

    /**
     * The backing field is marked transient, so serializers that honour that flag skip it and
     * every instance reports 95.
     */
    @Transient
    override val viewType: Int = 95

    override fun create(parent: ViewGroup) = ScreenArcScoreBarViewHolder.create(parent)

    /**
     * The safe cast makes binding a holder of any other type a silent no-op.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenArcScoreBarViewHolder)?.setup(this)
    }

    /**
     * With the defaults the score sits at 0 on a 0 to 100 range; nothing here keeps score inside
     * minScore and maxScore.
     */
    companion object {
        const val DEFAULT_MIN_SCORE = 0f
        const val DEFAULT_MAX_SCORE = 100f
        const val DEFAULT_SCORE = 0f
        const val DEFAULT_STROKE_WIDTH = 8f
        const val DEFAULT_HEIGHT = 100
        const val DEFAULT_LEADING_MARGIN = 0
        const val DEFAULT_TRAILING_MARGIN = 0
    }
}
