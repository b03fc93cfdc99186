/*
 * Reuses RadioViewHolder's layout, click handling and binding logic, and changes only the two
 * drawable ids that setup applies. The circle defaults become square check drawables, so a
 * selected field shows a green square and an unselected one shows an empty square.
 */
package se.caldevio.android.kotlin.userdetails.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderFormRadioBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont

class RadioMultiViewHolder(binding: ViewHolderFormRadioBinding, listener: Listener?) : RadioViewHolder(binding, listener), KoinComponent {

    private val appFont by inject<AppFont>()

    init {
        binding.textView.typeface = appFont.regular
    }

    companion object {
        const val VIEW_TYPE = 64

        fun create(parent: ViewGroup, listener: Listener?): RadioViewHolder {
            val binding = ViewHolderFormRadioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val viewHolder = RadioMultiViewHolder(binding, listener)
            // The ids are assigned right after construction and before any setup call, so the
            // first bind already uses the square drawables.
            viewHolder.emptyResource = R.drawable.check_square_empty
            viewHolder.selectedResource = R.drawable.check_square_green
            return viewHolder
        }
    }
}
