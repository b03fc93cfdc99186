/*
 * Shows uploaded attachments in a RecyclerView, with one row per list element, each bound by an
 * UploadImageViewHolder. The adapter maps each element to a view type, creates a matching holder
 * and passes the element to the holder's setup. A tap on a row's remove button is forwarded to the
 * single shared listener, with the tapped view tagged with a Remove action carrying the attachment
 * id. The listener therefore learns what to do from the view's tag, not from which view was
 * tapped.
 */
package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import se.caldevio.android.databinding.AsyncMessagingAttachmentItemUploadedBinding
import se.caldevio.android.kotlin.extension.loadUri
import se.caldevio.android.kotlin.util.DpUtil

class FlexAsyncMessagingAttachmentUploadAdapter(
    private val listener: View.OnClickListener,
    private val items: List<FlexAsyncMessagingViewModel.AttachmentListElement>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class UploadImageViewHolder(
        val binding: AsyncMessagingAttachmentItemUploadedBinding,
        var listener: View.OnClickListener
    ) : RecyclerView.ViewHolder(binding.root), KoinComponent,
        FlexAsyncMessagingFragment.AttachmentAdapterElementHolder {

        companion object {
            const val VIEW_TYPE = 0

            fun create(
                parent: ViewGroup,
                listener: View.OnClickListener
            ): UploadImageViewHolder = UploadImageViewHolder(
                AsyncMessagingAttachmentItemUploadedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )
        }

        /**
         * Elements other than Uploaded are ignored. The row's tag holds the element, and the row's
         * own click listener is cleared, so only the remove button reacts to taps.
         */
        override fun setup(element: FlexAsyncMessagingViewModel.AttachmentListElement) {
            if (element !is FlexAsyncMessagingViewModel.AttachmentListElement.Uploaded) {
                return
            }

            itemView.tag = element
            itemView.setOnClickListener(null)

            binding.image.setImageURI(Uri.fromFile(element.file))

            binding.image.loadUri(
                Uri.fromFile(element.file),
                DpUtil.pxFromDp(itemView.context, 16f)
            )

            binding.removeImage.setOnClickListener {
                it.tag = FlexAsyncMessagingFragment.AttachmentClickAction.Remove(element.id)
                listener.onClick(it)
            }
        }
    }

    /**
     * Because this when is exhaustive over the sealed element class, adding a new subclass makes
     * this line fail to compile until it gets a branch.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is FlexAsyncMessagingViewModel.AttachmentListElement.Uploaded -> UploadImageViewHolder.VIEW_TYPE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        // Any view type other than VIEW_TYPE throws IllegalArgumentException.
        UploadImageViewHolder.VIEW_TYPE -> UploadImageViewHolder.create(parent, listener)
        else -> throw IllegalArgumentException("Invalid view type")
    }


    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that do not implement AttachmentAdapterElementHolder are left unbound.
        if (holder is FlexAsyncMessagingFragment.AttachmentAdapterElementHolder) {
            holder.setup(items[position])
        }
    }
}
