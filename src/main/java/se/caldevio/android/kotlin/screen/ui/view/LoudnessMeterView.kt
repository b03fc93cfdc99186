/*
 * Shows a ten-bar loudness meter whose bars fill from the first bar up as the amplitude rises. On
 * the first layout pass every bar is reset to a short, inactive-colored pill. After that, each
 * amplitude passed to updateViewBars is mapped on a log scale to a fill count. That call then
 * recolors the bars and animates them to new heights. Animators from the previous call are held in
 * barAnimators and cancelled before new ones start.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.ln
import kotlin.math.roundToInt
import se.caldevio.android.databinding.ViewLoudnessMeterBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.util.DpUtil

class LoudnessMeterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "LoudnessMeterView"
    }

    /**
     * Lets onLayout reset the bars only once, because setting layoutParams during the height
     * animations triggers further layout passes.
     */
    private var isInitialized: Boolean = false

    private val binding = ViewLoudnessMeterBinding.inflate(LayoutInflater.from(context), this, false)
        .also { addView(it.root) }

    private val bars = listOf(
        binding.bar1,
        binding.bar2,
        binding.bar3,
        binding.bar4,
        binding.bar5,
        binding.bar6,
        binding.bar7,
        binding.bar8,
        binding.bar9,
        binding.bar10
    )

    /**
     * Values are in dp and go through DpUtil.pxFromDp before use: small is idle, medium is filled,
     * and large is the topmost filled bar.
     */
    private val smallBarHeight = 42
    private val mediumBarHeight = 58
    private val largeBarHeight = 78

    /**
     * Kept so the next update can cancel these animators before animating from the current
     * heights.
     */
    private val barAnimators = mutableListOf<ValueAnimator>()

    var inactiveColor: DynamicColor =
        DynamicColor(ColorReference.surfaceBgSecondary)

    /**
     * Holds one color per bar, matched to bars by index.
     */
    private val activeColors = mutableListOf(
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary),
        DynamicColor(ColorReference.primary)
    )

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!isInitialized) {
            isInitialized = true
            initViewBars()
        }
    }

    fun setActiveColors(colors: List<DynamicColor>) {
        // Only a ten-item list is accepted, so every bar gets its own color; other sizes are
        // logged and the old palette stays.
        if (colors.count() != 10) {
            RemoteLog.e(TAG, "Ignoring incorrect sized color list: ${colors.count()} items")
            return
        }
        activeColors.clear()
        activeColors.addAll(colors)
    }

    private fun initViewBars() {
        bars.forEach{ bar ->
            val drawable = GradientDrawable()
            // Half the measured width rounds the ends fully; by onLayout the bars have been
            // measured.
            drawable.cornerRadius = bar.measuredWidth / 2f
            drawable.setColor(inactiveColor.value)
            bar.background = drawable
            val barLayoutParam = bar.layoutParams
            barLayoutParam.height = DpUtil.pxFromDp(context, smallBarHeight)
            bar.layoutParams = barLayoutParam
        }
    }

    fun updateViewBars(amplitude: Float) {
        if (activeColors.count() < 10) {
            RemoteLog.e(TAG, "Can't animate due to invalid color list of ${activeColors.count()} items")
            return
        }
        // Logarithmic conversion
        val n = ln(amplitude) / ln(10.0)
        val nWithOffsetAndScale = (n / 1.5) + 1.0
        // fillCount ranges from -1 (no bar active) to 9 (all ten active).
        val fillCount = ((nWithOffsetAndScale.coerceIn(0.0..1.0) * 10).roundToInt() - 1)

        // Cancelling first keeps stale update listeners from overwriting the heights set by this
        // call.
        barAnimators.forEach { animator -> animator.cancel() }
        barAnimators.clear()
        bars.forEachIndexed { index, bar ->
            val drawable = GradientDrawable()
            drawable.cornerRadius = bar.measuredWidth / 2f

            val targetHeight: Int
            // Bars up to fillCount take their active color, and the bar at fillCount gets the
            // large peak height.
            if (fillCount >= index) {
                drawable.setColor(activeColors[index].value)
                targetHeight = if (fillCount == index) largeBarHeight else mediumBarHeight
            } else {
                drawable.setColor(inactiveColor.value)
                targetHeight = smallBarHeight
            }
            bar.background = drawable

            // Starts each animation from the bar's current measured height, so an interrupted
            // animation continues smoothly.
            val barAnimator = ValueAnimator.ofInt(bar.measuredHeight, DpUtil.pxFromDp(context, targetHeight))
            barAnimator.addUpdateListener { valueAnimator ->
                val heightValue = valueAnimator.animatedValue as Int
                val barLayoutParam = bar.layoutParams
                barLayoutParam.height = heightValue
                bar.layoutParams = barLayoutParam
            }
            barAnimator.duration = 100
            barAnimator.start()

            barAnimators.add(barAnimator)
        }
    }
}
