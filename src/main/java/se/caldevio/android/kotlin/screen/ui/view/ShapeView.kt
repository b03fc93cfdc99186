/*
 * Draws one closed curved band across the view's full width. Setting color, quadY or fill updates
 * the stored value or the shared Paint and calls invalidate. onDraw then rebuilds the public path
 * from scratch on every pass, using the current width, height and quadY.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Draws a curved shape across the width of the view.
 */
class ShapeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    val path = Path()
    private val paint = create()

    var color = 0
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    private fun create(): Paint = Paint().apply {
        isAntiAlias = true
        // Stroke width, join and cap only matter when fill is false and the style is STROKE.
        strokeWidth = 15f
        style = Paint.Style.FILL
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    var quadY: Float = 200f
        set(value) {
            field = value
            invalidate()
        }

    var fill: Boolean = true
        set(value) {
            field = value
            if (field)
                paint.style = Paint.Style.FILL
            else
                paint.style = Paint.Style.STROKE

            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        // The sign of quadY picks the baseline. For example, quadY 200 puts both ends at y 0 and
        // bends the curve down toward y 200, while a negative value puts both ends at the bottom
        // edge.
        val h: Float = if (quadY >= 0) {
            0f
        } else {
            height.toFloat()
        }
        path.reset()
        path.moveTo(0f, h)
        path.cubicTo(0f, h, w / 2, quadY, w, h)
        // Closing the path adds a straight segment along the baseline, so a fill covers the area
        // between the curve and that edge.
        path.close()
        canvas.drawPath(path, paint)
    }
}
