/*
 * Shows a part's images as a horizontal, scrollable row inside a screen list item, and keeps each
 * carousel's scroll position across rebinds. The inner adapter reads imageList and the margins
 * straight from this holder, so setup must store them before it calls notifyDataSetChanged. The
 * part itself serves as the Listener: setup restores the position saved for the part's id, and the
 * scroll listener writes the first fully visible index back under that id. Clicks on an image come
 * back through onClick and are forwarded as an ActionEvent when the image has an action.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.databinding.ViewHolderScreenBoxCarouselBinding
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.Image
import se.caldevio.android.kotlin.screen.model.ImageCarouselPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.action.Action

class ScreenImageCarouselViewHolder
private constructor(val binding: ViewHolderScreenBoxCarouselBinding) :
    RecyclerView.ViewHolder(binding.root), ImageViewHolder.Listener, ScreenActionViewHolder {

    companion object {
        fun create(parent: ViewGroup): ScreenImageCarouselViewHolder {
            val binding =
                ViewHolderScreenBoxCarouselBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            return ScreenImageCarouselViewHolder(binding)
        }
    }

    private var id: String? = null
    private var imageList: List<Image> = ArrayList()
    private var topMargin = 0
    private var bottomMargin = 0
    // Created once per holder and reused by every later setup; only the data it reads from the
    // holder changes.
    private var adapter = ImageAdapter()
    override var actionListener: ScreenActionViewHolder.Listener? = null
    private var listener: Listener? = null

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        setOnScrollListener()
    }

    fun setup(part: ImageCarouselPart, actionListener: ScreenActionViewHolder.Listener?) {
        this.actionListener = actionListener
        // The part must implement Listener, or this cast throws ClassCastException.
        this.listener = part as Listener
        id = part.id
        bottomMargin = part.bottomMargin
        topMargin = part.topMargin
        imageList = part.images
        // The whole list is refreshed because the new part may have any number of images.
        // Afterwards the carousel jumps to the saved index for this id with no offset; a null
        // listener gives index 0, so the carousel then opens on its first image.
        adapter.notifyDataSetChanged()
        (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
            (listener?.getPosition(part.id)) ?: 0,
            0,
        )
    }

    private fun setOnScrollListener() {
        binding.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Positions reached while dragging or settling are saved.
                    // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                    // when no item is fully visible, and that value is not saved.
                    if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                        layoutManager?.findFirstCompletelyVisibleItemPosition()?.takeIf { it != RecyclerView.NO_POSITION }?.let {
                            // Saved under the id of the part most recently set up, so a recycled
                            // holder records positions for its current part.
                            listener?.setPosition(id, it)
                        }
                    }
                }
            },
        )
    }

    private inner class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            return ImageViewHolder.create(parent)
        }

        override fun getItemCount(): Int {
            return imageList.size
        }

        /**
         * Holders that are not ImageViewHolder are skipped, but onCreateViewHolder only creates
         * ImageViewHolder, so each row gets its image, the carousel's shared margins, and this
         * holder as the click listener.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? ImageViewHolder ?: return).setup(
                imageList[position],
                bottomMargin,
                topMargin,
                this@ScreenImageCarouselViewHolder,
            )
        }
    }

    override fun onClick(view: View?, image: Image) {
        // Clicks on images without an action are ignored, and nothing happens either while
        // actionListener is null.
        image.action?.let { action -> actionListener?.onAction(ActionEvent(view, action)) }
    }

    // Stores a scroll index per carousel id, so a holder reused for the same carousel can return
    // to the image that was showing.
    interface Listener {
        fun getPosition(id: String?): Int

        fun setPosition(id: String?, position: Int)
    }
}
