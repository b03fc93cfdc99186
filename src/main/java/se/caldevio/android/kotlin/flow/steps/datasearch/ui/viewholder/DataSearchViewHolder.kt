/*
 * Binds one DataSearchItem into a result row inflated from its view binding, showing its title and
 * subtitle in the injected regular font. The row also carries the item as its tag and routes
 * clicks to a caller-supplied listener. Instances come only from create, because the constructor
 * is private.
 */
package se.caldevio.android.kotlin.flow.steps.datasearch.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderDataSearchResultBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.flow.steps.datasearch.DataSearchItem

class DataSearchViewHolder private constructor(val binding: ViewHolderDataSearchResultBinding) : RecyclerView.ViewHolder(binding.root), KoinComponent {
    private val appFont: AppFont by inject()

    /**
     * The font is set once per holder here rather than on every bind, since recycled holders keep
     * their typeface.
     */
    init {
        binding.textViewTitle.typeface = appFont.regular
        binding.textViewSubtitle.typeface = appFont.regular
    }

    fun setup(model: DataSearchItem, listener: View.OnClickListener) {
        // The tag carries the model so the shared listener can tell from the clicked view which
        // item it belongs to.
        itemView.tag = model
        itemView.setOnClickListener(listener)
        // Null title or subtitle clears the text, so a recycled row shows no stale values.
        binding.textViewTitle.text = model.title
        binding.textViewSubtitle.text = model.subtitle
    }

    companion object {
        const val VIEW_TYPE = 57

        fun create(parent: ViewGroup): DataSearchViewHolder {
            // attachToRoot is false because RecyclerView adds item views to the parent itself.
            val binding = ViewHolderDataSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            return DataSearchViewHolder(binding)
        }
    }
}
