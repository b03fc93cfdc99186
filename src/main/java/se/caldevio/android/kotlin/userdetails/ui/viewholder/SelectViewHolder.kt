/*
 * Shows a form answer in a text field that opens a picker dialog instead of the keyboard when it
 * gains focus. setup fills the field and stores the option lists, and a focus gain hides the
 * keyboard, shows the dialog and drops focus again. When display options are present, the field
 * shows their display values while the listener receives the matching raw values; otherwise the
 * plain options serve as both label and value.
 */
package se.caldevio.android.kotlin.userdetails.ui.viewholder

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderSelectBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.userdetails.model.DisplayOption
import se.caldevio.android.kotlin.util.KeyboardUtil

class SelectViewHolder private constructor(val binding: ViewHolderSelectBinding, val listener: Listener?) : RecyclerView.ViewHolder
(binding.root), KoinComponent, View.OnFocusChangeListener {

    private var options: List<String>? = null
    private var displayOptions: List<DisplayOption>? = null
    private var dialog: AlertDialog? = null
    private val editText: TextInputEditText = binding.editText
    private val textInputLayout: TextInputLayout = binding.textInputLayout

    private val appFont by inject<AppFont>()

    init {
        editText.onFocusChangeListener = this
        binding.editText.typeface = appFont.regular
    }

    interface Listener {
        fun onSelectedOption(sender: SelectViewHolder, option: String?)
    }

    fun setup(answer: String?, hint: String?, options: List<String>?, displayOptions: List<DisplayOption>?) {
        textInputLayout.hint = hint
        // The field shows the display value of the entry whose value equals answer. An unknown
        // answer gives index -1, getOrNull returns null, and the field is cleared. The listener
        // receives the answer on every such setup, even without user input.
        if (displayOptions != null) {
            val values = displayOptions.map { it.value }.toTypedArray()
            val selectedIndex = values.indexOf(answer)
            val selectedDisplayOption = displayOptions.getOrNull(selectedIndex)
            editText.setText(selectedDisplayOption?.displayValue)
            listener?.onSelectedOption(this, answer)
        } else {
            editText.setText(answer)
        }
        this.options = options
        this.displayOptions = displayOptions
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            KeyboardUtil.hideKeyboard(editText)
            showDialog()
            // Dropping focus lets a later tap gain focus again and reopen the dialog.
            editText.clearFocus()
        }
    }

    private fun showDialog() {
        // Skips building a second dialog while one is still visible.
        if (dialog?.isShowing != true) {
            // Labels and values come from the same list in the same order, so index i maps a
            // tapped label to its value. If neither list is set, the method returns and no dialog
            // appears.
            val displays = displayOptions?.map { it.displayValue }?.toTypedArray() ?: (options?.toTypedArray() ?: return)
            val values = displayOptions?.map { it.value }?.toTypedArray() ?: options?.toTypedArray() ?: return
            dialog = AlertDialog.Builder(itemView.context).setTitle(textInputLayout.hint)
                .setItems(displays) { _: DialogInterface, i: Int ->
                    editText.setText(displays[i])
                    listener?.onSelectedOption(this, values[i])
                }.show()
        }
    }

    companion object {
        const val VIEW_TYPE = 62
        /**
         * The constructor is private, so this factory is the only way to build the holder, and the
         * text style is always applied to the edit text first.
         */
        fun create(parent: ViewGroup, listener: Listener?): SelectViewHolder {
            val binding = ViewHolderSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TextQuestion.Style.TEXT.setup(binding.editText)
            return SelectViewHolder(binding, listener)
        }
    }
}
