/*
 * Shows a zoomable photo from the part's URL at the full height of the display. setup reads the
 * display metrics from the WindowManager and sets the photo view's height to heightPixels. It then
 * loads the image through ImageUtil with that same height, falling back to R.drawable.none.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderScreenZoomableImageBinding
import se.caldevio.android.kotlin.screen.model.ZoomableImagePart
import se.caldevio.android.kotlin.util.image.ImageUtil

class ScreenZoomableImageViewHolder private constructor(
    val binding: ViewHolderScreenZoomableImageBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun setup(part: ZoomableImagePart) {
        val metrics = DisplayMetrics()
        (itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            metrics
        )
        // The cast needs the photo view's parent in the layout to be a FrameLayout; any other
        // parent throws ClassCastException.
        val layoutParams = binding.photoView.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = metrics.heightPixels
        // Reassigning the params is what makes the view request a layout pass with the new height.
        binding.photoView.layoutParams = layoutParams
        ImageUtil.setImageWithFallback(
            itemView.context,
            binding.photoView,
            0,
            metrics.heightPixels,
            null,
            part.url,
            R.drawable.none
        )
    }

    companion object {
        fun create(
            parent: ViewGroup
        ): ScreenZoomableImageViewHolder {
            val binding = ViewHolderScreenZoomableImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ScreenZoomableImageViewHolder(binding)
        }
    }
}
