package se.caldevio.android.kotlin.countrypicker.ui.adapter

import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement

/**
 * Sets each section of the picker apart: a heading (Info) row below another row gets space above
 * it. The list is the adapter's own, so the spacing follows the rows as they change.
 */
class CountryPickerInfoDecoration(private val elements: List<CountryPickerElement>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0 && elements.getOrNull(position) is CountryPickerElement.Info) {
            outRect.top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, SECTION_SPACING_DP, view.resources.displayMetrics
            ).toInt()
        }
    }

    private companion object {
        const val SECTION_SPACING_DP = 24f
    }
}
