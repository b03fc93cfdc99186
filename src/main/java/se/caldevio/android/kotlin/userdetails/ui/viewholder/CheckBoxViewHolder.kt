/*
 * Binds one list row made of a checkbox and an optional underlined link button. `create` inflates
 * the layout and sets its colors, and `setup` fills in title, checked state and link for each
 * bound item. Check changes go to the `Listener` passed to the latest `setup`. Button taps open
 * the URL stored in the button's tag.
 */
package se.caldevio.android.kotlin.userdetails.ui.viewholder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderCheckboxBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.legacySetXMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.util.URLScheme
import se.caldevio.android.kotlin.util.nullOrEmpty

class CheckBoxViewHolder private constructor(
    val binding: ViewHolderCheckboxBinding
) : RecyclerView.ViewHolder(binding.root), KoinComponent,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    interface Listener {
        fun onCheckboxChanged(sender: CheckBoxViewHolder, isChecked: Boolean)
    }

    /**
     * Injected through Koin on first access, which happens in `init` below.
     */
    private val appFont: AppFont by inject()
    private val dynamicColorStateList: DynamicColorStateList by inject()
    private val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    private val button: Button = itemView.findViewById(R.id.button)
    private var listener: Listener? = null

    /**
     * The button reuses the checkbox's regular typeface, so both texts share one font.
     */
    init {
        checkBox.typeface = appFont.regular
        button.typeface = checkBox.typeface
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        listener?.onCheckboxChanged(this, isChecked)
    }

    /**
     * `listener` is replaced on every call, so callbacks always go to the caller of the most
     * recent bind.
     */
    fun setup(
        value: String?, title: String?,
        linkPlaceholder: String?, linkUrl: String?, listener: Listener
    ) {
        this.listener = listener
        checkBox.legacySetXMLAttributedText(title)
        checkBox.isClickable = true
        checkBox.buttonTintList = dynamicColorStateList.checkbox
        // A null value leaves the current checked state as it is.
        if (value != null) {
            // Kotlin's `toBoolean` gives true only for "true" in any letter case, so "1" or "yes"
            // unchecks the box.
            val parseBoolean = value.toBoolean()
            checkBox.isChecked = parseBoolean
        }
        checkBox.setOnCheckedChangeListener(this)
        if (linkPlaceholder.nullOrEmpty()) {
            button.text = null
            button.visibility = View.GONE
            button.setOnClickListener(null)
        } else {
            // The placeholder is embedded inside HTML, prefixed with a non-breaking space and
            // underlined, so any markup in it is interpreted too.
            button.text = Html.fromHtml("&nbsp;<u>$linkPlaceholder</u>")
            button.tag = linkUrl
            button.visibility = View.VISIBLE
            button.setOnClickListener(this)
        }
    }

    private fun showTerms(link: String) {
        URLScheme.get().handleUrl(link, null)
    }

    override fun onClick(v: View) {
        if (button === v) {
            (button.tag as? String) ?: return
            val urlString = button.tag as String
            showTerms(urlString)
        }
    }

    companion object {
        const val VIEW_TYPE = 60
        fun create(parent: ViewGroup): CheckBoxViewHolder {
            val binding = ViewHolderCheckboxBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // Colors are applied once at inflation, not per bind.
            binding.button.setTextColor(ColorReference.primary)
            binding.checkBox.setTextColor(ColorReference.text)
            return CheckBoxViewHolder(binding)
        }
    }
}
