/*
 * Binds an upload-button list element into a RecyclerView row, setting its size, margins, colours,
 * optional rounded border, label, icon and click listener. The companion `create` inflates the row
 * layout, and `setup` must run on each bind to fill it in. `setup` ignores any element that is not
 * an upload button. The image loader comes from Koin.
 */
package se.caldevio.android.kotlin.screen.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ItemUploadInputUploadButtonBinding
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

class UploadButtonViewHolder(
    val binding: ItemUploadInputUploadButtonBinding,
    var listener: View.OnClickListener,
) : RecyclerView.ViewHolder(binding.root), ImageUploadAdapterElementHolder, KoinComponent {
    companion object {
        const val VIEW_TYPE = 0

        fun create(parent: ViewGroup, listener: View.OnClickListener): UploadButtonViewHolder {
            // Passing false for attachToRoot leaves attaching the row to RecyclerView, which adds
            // item views itself.
            val binding = ItemUploadInputUploadButtonBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return UploadButtonViewHolder(binding, listener)
        }
    }

    /**
     * Resolved lazily through Koin on first access, which is the first `setup` call.
     */
    private val imageLoader: ImageLoader by inject()

    override fun setup(element: ImageUploadAdapterListElement) {
        // Any other element kind returns here and leaves the view unchanged.
        val uploadButton =
            element as? ImageUploadAdapterListElement.UploadButton ?: return
        // Keeps the bound element on the row view, so code that holds only the view can read it
        // back.
        itemView.tag = uploadButton

        // Sizes are given in dp and converted to pixels before building new LinearLayout params.
        val width = DpUtil.pxFromDp(itemView.context, uploadButton.cellProperty.size.width)
        val height = DpUtil.pxFromDp(itemView.context, uploadButton.cellProperty.size.height)
        itemView.layoutParams = LinearLayout.LayoutParams(width, height)

        val padding = uploadButton.cellProperty.padding
        // The leading margin comes from the element's own margins, and the other three sides come
        // from the cell padding.
        itemView.applyMargins(
            Margins(
                top = padding.top,
                bottom = padding.bottom,
                leading = uploadButton.margins.leading,
                trailing = padding.trailing,
            )
        )

        // A null colour leaves the current background as it is.
        uploadButton.backgroundColor?.value.also {
            if (it != null) {
                itemView.setBackgroundColor(it)
            }
        }

        // With a border colour, the container gets a drawable with a 1 dp stroke and rounded
        // corners, filled with the background colour when one is set.
        uploadButton.borderColor?.value?.also { borderColor ->
            val drawable = GradientDrawable().apply {
                uploadButton.backgroundColor?.value?.also { this.setColor(it) }
                this.setStroke(DpUtil.pxFromDp(itemView.context, 1), borderColor)
                this.cornerRadius = DpUtil.pxFromDp(itemView.context, element.cellProperty.cornerRadius).toFloat()
            }
            binding.container.background = drawable
        }

        binding.text.setXMLAttributedText(uploadButton.uploadText)
        imageLoader.load(
            binding.image,
            uploadButton.uploadIcon,
            uploadButton.uploadIconSize,
        )

        itemView.setOnClickListener(listener)
    }
}
