/*
 * Shows an image upload list by mapping each element subtype to a fixed view type, creating the
 * matching holder and binding the element through the holder's setup. The item list is fixed at
 * construction, and one click listener is shared by every holder.
 */
package se.caldevio.android.kotlin.screen.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ImageUploadInputAdapter(
    private val listener: View.OnClickListener,
    private val items: List<ImageUploadAdapterListElement>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ImageUploadAdapterListElement.UploadButton -> 0
            is ImageUploadAdapterListElement.UploadImage -> 1
            is ImageUploadAdapterListElement.Image -> 2
        }
    }

    /**
     * The view types must match the numbers returned by getItemViewType, and any other value
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> UploadButtonViewHolder.create(parent, listener)
            1 -> UploadImageViewHolder.create(parent, listener)
            2 -> ExistingImageViewHolder.create(parent, listener)
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ImageUploadAdapterElementHolder)?.setup(items[position])
    }
}
