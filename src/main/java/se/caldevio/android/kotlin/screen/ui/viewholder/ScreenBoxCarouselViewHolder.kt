/*
 * Shows a row of boxes as a horizontally scrolling carousel inside an outer list item, and keeps
 * its scroll position across rebinds. setup copies the part's boxes, height, spacing and id into
 * fields that the inner adapter reads on every bind, then restores the saved position. The part
 * itself must implement Listener, because it is cast to one and used as the store for positions
 * keyed by id. While the user scrolls, the first fully visible index is written back through that
 * store. Box taps come back through onClick and are forwarded as ActionEvent to actionListener.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.databinding.ViewHolderScreenBoxCarouselBinding
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.Box
import se.caldevio.android.kotlin.screen.model.BoxCarouselPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder

class ScreenBoxCarouselViewHolder private constructor(
    val binding: ViewHolderScreenBoxCarouselBinding
) : RecyclerView.ViewHolder(binding.root), BoxViewHolder.Listener, ScreenActionViewHolder {

    /**
     * Replaced on every setup, so a recycled holder forwards clicks to the newest listener.
     */
    override var actionListener: ScreenActionViewHolder.Listener? = null
    private var listener: Listener? = null
    private var boxList: List<Box> = listOf()
    /**
     * Height and spacing stay 0 until setup runs, and are then passed unchanged to every bound
     * box.
     */
    private var height: Int = 0
    private var spacing: Int = 0
    /**
     * Key under which this carousel's scroll position is saved and looked up; it may be null.
     */
    private var id: String? = null

    /**
     * Created once per holder; it reads boxList directly, so it must be notified whenever that
     * list is replaced.
     */
    private val adapter = BoxAdapter()

    init {
        binding.recyclerView.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter

        setOnScrollListener()
    }

    fun setup(part: BoxCarouselPart, actionListener: ScreenActionViewHolder.Listener?) {
        this.actionListener = actionListener
        this.listener = part as Listener
        id = part.id
        height = part.height
        spacing = part.spacing
        boxList = part.boxes
        // The whole list is swapped, so a full refresh is used rather than item-level updates.
        adapter.notifyDataSetChanged()

        val layoutManager = binding.recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // With a saved index of 3, box 3 is placed flush at the start edge because the offset
            // is 0. A missing listener falls back to the first box.
            layoutManager.scrollToPositionWithOffset(listener?.getPosition(part.id) ?: 0, 0)
        }
    }

    /**
     * Inner so it can read boxList, height and spacing from the outer holder at bind time.
     */
    private inner class BoxAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return BoxViewHolder.create(parent)
        }

        override fun getItemCount(): Int {
            return boxList.size
        }

        /**
         * Passes this holder as the box's click listener, so taps reach onClick below.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? BoxViewHolder)?.setup(
                boxList[position],
                height,
                spacing,
                this@ScreenBoxCarouselViewHolder
            )
        }
    }

    private fun setOnScrollListener() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Remember where the carousel settles so it can be restored on rebind
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    // This is reached only outside the idle state, so a layout pass with no active
                    // scroll, such as the jump in setup, does not overwrite the saved index.
                    val firstCompletelyVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager?)
                            ?.findFirstCompletelyVisibleItemPosition()
                    // NO_POSITION comes back when no box fits fully, for example a box wider than
                    // the carousel. In that case nothing is saved.
                    if (firstCompletelyVisibleItemPosition != null && firstCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
                        listener?.setPosition(id, firstCompletelyVisibleItemPosition)
                    }
                }
            }
        })
    }

    override fun onClick(view: View, box: Box) {
        // Boxes without an action ignore taps.
        box.action?.let { actionListener?.onAction(ActionEvent(view, it)) }
    }

    companion object {

        fun create(parent: ViewGroup): ScreenBoxCarouselViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding =
                ViewHolderScreenBoxCarouselBinding.inflate(inflater, parent, false)
            return ScreenBoxCarouselViewHolder(binding)
        }
    }

    /**
     * getPosition supplies the index to restore in setup, and setPosition records it during
     * scrolling; both are keyed by the part id.
     */
    interface Listener {
        fun getPosition(id: String?): Int
        fun setPosition(id: String?, position: Int)
    }
}
