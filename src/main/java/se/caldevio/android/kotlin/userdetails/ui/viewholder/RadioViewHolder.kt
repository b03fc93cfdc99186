/*
 * Binds one form field to a row that shows its placeholder text and a marker drawable matching the
 * field's selected flag. setup stores the field in the item view's tag, and the click handler
 * reads it back from there to pass to the listener, so clicks do nothing until setup has run with
 * a field. The holder never changes selection itself; the listener has to update the field and
 * trigger a rebind.
 */
package se.caldevio.android.kotlin.userdetails.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderFormRadioBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.legacySetXMLAttributedText
import se.caldevio.android.kotlin.userdetails.model.UserDetailsFormField

open class RadioViewHolder(val binding: ViewHolderFormRadioBinding, val listener: Listener?) : RecyclerView.ViewHolder
(binding.root), KoinComponent, View.OnClickListener {

    // Read on every setup call, so a new value takes effect at the next bind.
    var selectedResource: Int = R.drawable.check_circle_green
    var emptyResource: Int = R.drawable.check_circle_empty

    private val appFont by inject<AppFont>()

    init {
        itemView.setOnClickListener(this)
        binding.textView.typeface = appFont.regular
    }

    fun setup(field: UserDetailsFormField?) {
        // A null field clears the text and the tag, so later clicks on this row are ignored; the
        // marker keeps whatever drawable it had.
        if (field == null) {
            binding.textView.text = null
            itemView.setTag(null)
            return
        }
        binding.textView.legacySetXMLAttributedText(field.placeholder)
        itemView.setTag(field)

        if(field.selected){
            binding.circle.setBackgroundResource(selectedResource)
        }else{
            binding.circle.setBackgroundResource(emptyResource)
        }
    }

    override fun onClick(v: View?) {
        // Returns quietly when the tag is null or not a form field, for example after setup(null).
        val field = v?.tag as? UserDetailsFormField ?: return
        listener?.onSelectedField(this, field)
    }

    companion object {
        const val VIEW_TYPE = 63

        fun create(parent: ViewGroup, listener: Listener?): RadioViewHolder {
            val binding = ViewHolderFormRadioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RadioViewHolder(binding, listener)
        }
    }

    interface Listener {
        fun onSelectedField(sender: RadioViewHolder, field: UserDetailsFormField)
    }

}
