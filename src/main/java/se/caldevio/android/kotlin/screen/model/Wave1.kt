/*
 * Fills a wave whose width follows the view and whose depth follows waveHeight. The color and
 * waveHeight setters store the new value and call invalidate, so the next onDraw rebuilds the
 * shared path from the current values.
 */
package se.caldevio.android.kotlin.screen.model

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class Wave1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrSet: Int = 0
) : View(context, attrs, defStyleAttrSet) {

    private val paint = create()
    val path: Path = Path()

    var color: Int = 0
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    /**
     * Depth in pixels. At 200, the curve bottoms out at y 200 near 22% of the width and meets the
     * left edge at y 170 (0.85 × 200).
     */
    var waveHeight: Float = 200F
        set(value) {
            field = value
            invalidate()
        }

    /** Fills a wave shape: flat along the top edge, curving down from the right side to the left edge. */
    override fun onDraw(canvas: Canvas) {
        val screenWidth = width.toFloat()
        // The path field is reused on every draw, so it is cleared first; otherwise each frame
        // would add another wave onto the old one.
        path.reset()
        path.moveTo(0F, 0F)
        path.lineTo(screenWidth, 0F)
        path.cubicTo(screenWidth * 0.76F, 0F, screenWidth * 0.54F, waveHeight * 1F, screenWidth * 0.22F, waveHeight * 1F)
        path.cubicTo(screenWidth * 0.14F, waveHeight * 1F, screenWidth * 0.07F, waveHeight * 0.94F, screenWidth * 0F, waveHeight * 0.85F)
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun create() = Paint().also {
        it.isAntiAlias = true
        it.strokeWidth = 15F
        it.style = Paint.Style.FILL
        it.strokeJoin = Paint.Join.ROUND
        it.strokeCap = Paint.Cap.ROUND
    }
}
