package se.caldevio.android.kotlin.screen.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.screen.ui.adapter.ImageUploadAdapterListElement

/**
 * Puts [spacing] pixels between neighbouring upload cells of the horizontal list; the last cell
 * gets none, so the row ends on its own padding.
 */
class ImageUploadDecoration(
    private val spacing: Int,
    private val items: List<ImageUploadAdapterListElement>
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position < items.size - 1) {
            if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) outRect.left = spacing else outRect.right = spacing
        }
    }
}
