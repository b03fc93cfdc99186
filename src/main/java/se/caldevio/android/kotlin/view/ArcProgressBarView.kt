package se.caldevio.android.kotlin.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.util.DpUtil

/**
 * ArcProgressBarView is a subclass of view which can draw a simple arc, which is
 * used as a UI progress bar.
 */
class ArcProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) :
    View(context, attrs, defStyleAttr, defStyleRes) {

    private val paint = Paint()
    private val rectF = RectF()

    private var progressColor = 0
    private var secondaryColor = 0

    /**
     * The arc is drawn clockwise starting at half this angle. With 270 it starts at 135° (lower
     * left) and ends at 45° (lower right), leaving a 90° gap at the bottom.
     */
    private var arcAngle = 270f // set the relative angle. This is now 270 = three quarters.

    // default stroke width set to 8dp
    private var strokeWidth: Float = DpUtil.pxFromDp(context, 8f)

    private var minScore = 0f
    private var maxScore = 100f
    private var score = 0f

    init {
        // setup initial paint settings.
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND // Cap is the edge
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Insets the oval by half the stroke so the stroke stays inside the view. An 8dp stroke
        // gives a 4dp inset on each side.
        rectF.set(strokeWidth / 2, strokeWidth / 2,
            measuredWidth - strokeWidth / 2,
            measuredHeight - strokeWidth / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val startAngle = arcAngle / 2

        // Draw the secondary arc.
        paint.color = secondaryColor
        canvas.drawArc(rectF, startAngle, arcAngle, false, paint)

        // Draw the progress arc on top of the other one.
        val scoreRatio = (score - minScore) / (maxScore - minScore)
        val scoreArcAngle = arcAngle * scoreRatio

        paint.color = progressColor
        canvas.drawArc(rectF, startAngle, scoreArcAngle, false, paint)
    }

    fun setScore(score: Float) {
        this.score = score
        invalidate()
    }

    fun setMinScore(min: Float) {
        minScore = min
        invalidate()
    }

    fun setMaxScore(max: Float) {
        maxScore = max
        invalidate()
    }

    fun setProgressColor(color: Int?) {
        // A null color falls back to black here, while the secondary color falls back to the brand
        // secondary color.
        progressColor = color ?: Color.BLACK
        invalidate()
    }

    fun setSecondaryColor(color: Int?) {
        secondaryColor = color ?: ColorReference.secondary
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = DpUtil.pxFromDp(context, width)
        paint.strokeWidth = strokeWidth
        // The oval's inset follows the stroke width, so it is measured again.
        requestLayout()
        invalidate()
    }
}
