/*
 * Backs the country picker list with a fixed list of elements, one row each, showing them as
 * country rows, language rows or info rows. getItemViewType picks a view type from the element's
 * subtype, onCreateViewHolder builds the matching holder for that type, and onBindViewHolder
 * passes the element to that holder's setup. The single click listener goes to country and
 * language rows only, so info rows are not clickable.
 */
package se.caldevio.android.kotlin.countrypicker.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement

class CountryPickerAdapter(
    private val listener: View.OnClickListener,
    private val elements: List<CountryPickerElement>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so it compiles only while these three cases cover every
        // CountryPickerElement subtype. A new subtype needs a branch here.
        return when (elements[position]) {
            is CountryPickerElement.AppCountry -> CountryPickerHolder.VIEW_TYPE
            is CountryPickerElement.AppLanguage -> CountryPickerLanguageHolder.VIEW_TYPE
            is CountryPickerElement.Info -> CountryPickerInfoHolder.VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CountryPickerHolder.VIEW_TYPE -> CountryPickerHolder.create(parent, listener)
            CountryPickerLanguageHolder.VIEW_TYPE -> CountryPickerLanguageHolder.create(parent, listener)
            CountryPickerInfoHolder.VIEW_TYPE -> CountryPickerInfoHolder.create(parent)
            else -> CountryPickerInfoHolder.create(parent)
        }
    }

    override fun getItemCount(): Int {
        return elements.size
    }

    /**
     * A holder that does not implement CountryPickerElementHolder is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? CountryPickerElementHolder)?.setup(elements[position])
    }
}
