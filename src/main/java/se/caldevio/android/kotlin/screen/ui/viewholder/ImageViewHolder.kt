/*
 * Shows one image of a carousel as a rounded card and reports taps on it. create inflates the view
 * binding, and setup stores the image and listener, sets the card margins, rounds the card corners
 * and loads the image with a fallback drawable. A tap on the whole row goes through onClick, which
 * forwards the stored image to the listener, so taps report nothing until setup has run once.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderImageCarouselImageBinding
import se.caldevio.android.kotlin.screen.model.Image
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

class ImageViewHolder private constructor(
    val binding: ViewHolderImageCarouselImageBinding
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    interface Listener {
        fun onClick(
            view: View?,
            image: Image
        )
    }

    var listener: Listener? = null
    /**
     * Null until the first setup; onClick ignores taps while it is null.
     */
    private var image: Image? = null

    fun setup(image: Image, bottomMargin: Int, topMargin: Int, listener: Listener) {
        this.listener = listener
        // The cast holds because RecyclerView.LayoutParams extends MarginLayoutParams. For
        // topMargin 10 and bottomMargin 0, the margins become 7dp left and right, 10dp top and 0
        // bottom, each converted through DpUtil.pxFromDp.
        this.image = image
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).also { params ->
            params.setMargins(
                DpUtil.pxFromDp(itemView.context, 7),
                DpUtil.pxFromDp(itemView.context, topMargin),
                DpUtil.pxFromDp(itemView.context, 7),
                DpUtil.pxFromDp(itemView.context, bottomMargin)
            )
            // Assigning the params back makes the view lay itself out again with the new margins.
            itemView.layoutParams = params
        }
        itemView.setOnClickListener(this)
        with(binding) {
            cardView.radius = DpUtil.pxFromDp(itemView.context, 8f)
            // The size comes from the declared layout params, not measured pixels, so it may be
            // one of the negative MATCH_PARENT or WRAP_CONTENT constants.
            ImageUtil.setImageWithFallback(
                itemView.context,
                imageView,
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).width,
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).height,
                null,
                image.url,
                R.drawable.none
            )
        }
    }

    /**
     * The clicked view is passed through unchanged and may be null.
     */
    override fun onClick(v: View?) {
        this.image?.let { image ->
            listener?.onClick(v, image)
        }
    }

    companion object {
        fun create(parent: ViewGroup): ImageViewHolder {
            val binding = ViewHolderImageCarouselImageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ImageViewHolder(binding)
        }
    }
}
