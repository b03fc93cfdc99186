/*
 * Clips a bitmap to a shape with a straight top and sides and a curved bottom edge, and is used as
 * a Picasso Transformation.
 */
package se.caldevio.android.kotlin.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import com.squareup.picasso.Transformation

/**
 * Transforms the picture as a tongue
 *
 * @param context context whose application context is kept
 */
class TongueTransformation(context: Context) : Transformation {
    /**
     * How much of our height the arc will be.
     */
    private val arcPercentageHeight = 0.1f
    private val mContext = context.applicationContext

    override fun transform(source: Bitmap): Bitmap {
        val width = source.width.toFloat()
        val height = source.height.toFloat()

        val destinationHeight = (1f - arcPercentageHeight) * height

        val path = Path()
        path.lineTo(width, 0f)
        path.lineTo(width, destinationHeight)
        // For a 100x200 bitmap, the sides end at y=180 and the control point is (50,220). The
        // curve's midpoint is 0.25*180+0.5*220+0.25*180=200, so it touches the bottom edge at the
        // centre.
        path.quadTo(width / 2, (1 + arcPercentageHeight) * height, 0f, destinationHeight)
        path.close()

        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.clipPath(path)
        canvas.drawBitmap(source, 0f, 0f, null)
        // Picasso expects the source to be recycled when a transformation returns a new bitmap.
        source.recycle()

        return output
    }

    override fun key(): String {
        return "TongueTransformation"
    }

}
