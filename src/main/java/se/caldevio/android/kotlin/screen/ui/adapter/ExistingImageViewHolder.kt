/*
 * Binds an Image element from an image upload list into a RecyclerView row. It sizes the image
 * view to the cell size in pixels, applies the cell padding, loads the image through a
 * Koin-injected ImageLoader and forwards clicks to one shared listener. The element is stored as
 * the item view's tag, so it can be reached from the clicked view.
 */
package se.caldevio.android.kotlin.screen.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ItemUploadInputUploadedImageBinding
import se.caldevio.android.kotlin.extension.applyPadding
import se.caldevio.android.kotlin.util.image.ImageLoader

class ExistingImageViewHolder(
    val binding: ItemUploadInputUploadedImageBinding,
    var listener: View.OnClickListener
) : RecyclerView.ViewHolder(binding.root), KoinComponent, ImageUploadAdapterElementHolder {

    override fun setup(element: ImageUploadAdapterListElement) {
        // Other element kinds are ignored, and the view keeps whatever it last showed.
        if (element !is ImageUploadAdapterListElement.Image) return

        itemView.tag = element

        // The cell size is converted to pixels with the item's context and replaces any layout
        // params from the inflated layout.
        element.cellProperty.size.let { size ->
            binding.image.layoutParams = FrameLayout.LayoutParams(
                size.toPx(itemView.context).width,
                size.toPx(itemView.context).height
            )
        }

        itemView.applyPadding(element.cellProperty.padding)

        imageLoader.load(
            binding.image,
            element.image,
            element.cellProperty.size,
            element.cellProperty.cornerRadius
        )

        // The same listener instance serves every row; the tag set above tells rows apart.
        itemView.setOnClickListener(listener)
    }

    companion object {
        const val VIEW_TYPE = 2

        fun create(
            parent: ViewGroup,
            listener: View.OnClickListener
        ): ExistingImageViewHolder {
            val binding = ItemUploadInputUploadedImageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ExistingImageViewHolder(binding, listener)
        }
    }

    /**
     * Resolved lazily by Koin, so the lookup first happens in setup.
     */
    private val imageLoader: ImageLoader by inject()
}
